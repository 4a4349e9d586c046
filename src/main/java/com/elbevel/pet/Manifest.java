/*
 * Holds three permission name strings as constants; two begin with the package name, and the third
 * ends with it.
 */
package com.elbevel.pet;

public final class Manifest {

    /**
     * Permission names are package-scoped strings, each containing com.elbevel.pet.
     */
    public static final class permission {
        public static final String INCOMING_CALL = "com.elbevel.pet.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.elbevel.pet.permission.RECEIVE_MSG";
        public static final String pet = "getui.permission.GetuiService.com.elbevel.pet";
    }
}
