package app.export;

/**
 * Common base of the static repositories (ProjectHelper, CustomerRepository, TaskRepository,
 * SubtaskRepository, ClientProjectHelper, DeletionHelper, VacationUtils).
 */
public class BaseRepository {
}
