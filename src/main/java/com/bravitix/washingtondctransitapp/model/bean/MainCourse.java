/*
 * Holds one course record: course and parent ids, a session count, a stream id, an int logo and a
 * string icon, plus a name and a session type. Fields are declared between the accessors, so each
 * field and its getter and setter must be found across the whole class. Int fields start at 0 and
 * strings at null, because no constructor sets them.
 */
package com.bravitix.washingtondctransitapp.model.bean;

public class MainCourse {
    int course_id;
    int course_parent_id;
    int total_sessions;
    int logo;
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    String icon;
    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getCourse_parent_id() {
        return course_parent_id;
    }

    public void setCourse_parent_id(int course_parent_id) {
        this.course_parent_id = course_parent_id;
    }

    public int getTotal_sessions() {
        return total_sessions;
    }

    public void setTotal_sessions(int total_sessions) {
        this.total_sessions = total_sessions;
    }

    public int getStream_id() {
        return stream_id;
    }

    public void setStream_id(int stream_id) {
        this.stream_id = stream_id;
    }

    int stream_id;
    /**
     * One declaration creates both string fields, and both stay null until their setters run.
     */
    String course_name,session_type;


    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getSession_type() {
        return session_type;
    }

    public void setSession_type(String session_type) {
        this.session_type = session_type;
    }
}
