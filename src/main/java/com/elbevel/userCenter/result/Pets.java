/*
 * Serializable record of a pet pair: a picture, name and id for a father and for a mother, all
 * kept as strings. The six-argument constructor sets every field at once, the empty constructor
 * leaves them all null for the setters to fill, and toString prints all six.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;

public class Pets implements Serializable {

    private  String fatherPetPic;
    private String motherPetPic;
    private String fatherPetName;
    private String motherPetName;
    /**
     * Ids here are strings, while the invite beans keep pet ids as ints.
     */
    private String fatherId;
    private String motherId;

    public Pets(){

    }
    /**
     * All six parameters are Strings, so the compiler does not check their order: picture,
     * picture, name, name, id, id, with father before mother each time. A swapped pair compiles
     * and is stored as given.
     */
    public Pets(String fatherPetPic, String motherPetPic, String fatherPetName, String motherPetName,String fatherId , String motherId){
        this.fatherPetPic = fatherPetPic;
        this.motherPetPic = motherPetPic;
        this.fatherPetName = fatherPetName;
        this.motherPetName = motherPetName;
        this.fatherId = fatherId;
        this.motherId = motherId;
    }

    public String getFatherPetPic() {
        return fatherPetPic;
    }

    public void setFatherPetPic(String fatherPetPic) {
        this.fatherPetPic = fatherPetPic;
    }

    public String getMotherPetPic() {
        return motherPetPic;
    }

    public void setMotherPetPic(String motherPetPic) {
        this.motherPetPic = motherPetPic;
    }

    public String getFatherPetName() {
        return fatherPetName;
    }

    public void setFatherPetName(String fatherPetName) {
        this.fatherPetName = fatherPetName;
    }

    public String getMotherPetName() {
        return motherPetName;
    }

    public void setMotherPetName(String motherPetName) {
        this.motherPetName = motherPetName;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public String getMotherId() {
        return motherId;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    @Override
    public String toString() {
        return "Pets{" +
                "fatherPetPic='" + fatherPetPic + '\'' +
                ", motherPetPic='" + motherPetPic + '\'' +
                ", fatherPetName='" + fatherPetName + '\'' +
                ", motherPetName='" + motherPetName + '\'' +
                ", fatherId='" + fatherId + '\'' +
                ", motherId='" + motherId + '\'' +
                '}';
    }
}
