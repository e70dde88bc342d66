/*
 * Holds a problem type and message, set only in the constructors; the one-argument constructor
 * uses the type "other".
 */
package cn.obvalia.talk.module.classroom.classroom.classroom;

public class Problem {
    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public Problem(String message) {
        this("other", message);
    }

    public Problem(String type, String message) {
        this.type = type;
        this.message = message;
    }

}
