/*
 * Backend replacement (not the real backend): one handler for one address of Config.
 */
package petserver;

public interface Api {
    /** Returns what is sent back as JSON (a Map, a List or a bean); a String is sent as it is. */
    Object handle(Req r) throws Exception;
}
