/*
 * Background thread that passes a file with a fixed name in sharedDataDir, together with the given
 * path, to BudgetDatabase.recordRegistration.
 */
import java.io.File;

final class SaveFileTask2 extends LoggingThread {

	private String path;

	SaveFileTask2(String path) {
		super();
		this.path = path;
	}

	@Override
	public final void run() {
		File sourceFile = new File(BudgetApplication.sharedDataDir
				+ "RIO2.hbp");
		BudgetDatabase.recordRegistration(sourceFile, path);

	}

}
