/*
 * Extends TimeRecord with project, task, subtask and user UUIDs and user name parts.
 */
package app.project.model;

public class TimeRecordDetails extends TimeRecord {

    public String projectUuid;
    public String taskUuid;
    public String subtaskUuid;
    public String userUuid;
    public String userForename;
    public String userSurname;

}
