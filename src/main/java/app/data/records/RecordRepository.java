package app.data.records;

/**
 * Type of the favorite form's repository field, which nothing reads.
 */
public class RecordRepository {
}
