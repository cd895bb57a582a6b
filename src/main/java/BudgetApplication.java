/*
 * Starts the desktop budgeting program and keeps its trial and licence state. The constructor
 * prepares the per-user and shared folders, loads saved state, shows the main window and starts a
 * folder checker whose callback, onEvent, prunes backups, patches the schema, and then either runs
 * the setup wizard or loads existing data through initData. Trial state lives in static fields
 * that are mirrored in encrypted files under the shared directory and in the database:
 * loadTrialState reads and reconciles them, saveTrialState writes them back, and checkTrialStatus
 * and checkTrialLimit decide when to prompt or end the session. exitApplication saves state, shuts
 * the database down, zips a backup when the script file size has changed since recordDataSize, and
 * exits.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Application-wide state is held in static fields; the instance exists to own a BudgetDatabase and
 * to receive its events as an AppEventListener.
 */
public class BudgetApplication implements AppEventListener {

	static Logger logger=Logger.getLogger(BudgetApplication.class);
	private static HomeFrame mainWindow;
	/**
	 * Size in bytes of the database script file when recordDataSize last found it; exitApplication
	 * compares against it to decide whether a backup zip is needed, and it stays 0 if the file
	 * never existed.
	 */
	private static long lastDataSize=0L;
	public static String appVersion = "2.6.6";
	private static FolderWatcher backgroundTask;
	/**
	 * Every per-user subfolder (logs, properties, downloads, data, backups, fi) is built under
	 * this path by createDirectories.
	 */
	public static String userDataDir=System.getProperty("user.home")+"/.homebudgetpro";
	/**
	 * Assigned in the constructor rather than at class load, so every method that builds a path
	 * from it must run after construction.
	 */
	public static String sharedDataDir=null;
	/**
	 * -1 means no count has been loaded; checkTrialStatus treats -1 as an ended trial, while
	 * saveTrialState turns it into 0 before writing.
	 */
	public static int purchasesUsed=-1;
	/**
	 * Replaced in createDirectories by the value read from the RIO file whenever that file already
	 * exists.
	 */
	static int trialPurchaseLimit=75;
	static int trialDayLimit=34;
	/**
	 * Days until the trial expires; zero or below counts as ended in checkTrialLimit,
	 * checkTrialStatus and isTrialExpired.
	 */
	public static int daysRemaining=-1;
	public static int expirationYear=-1;
	/**
	 * PURCHASE counts purchases against trialPurchaseLimit and DATE counts days against
	 * trialDayLimit; loadTrialState and initTrialFile switch it to match the trial file's content.
	 */
	public static SortKey trialType=SortKey.DATE;
	public static NumberFormat currencyFormat;
	/**
	 * setLocale resets its fraction digits to match the currency, so it only reflects the user's
	 * currency after setLocale has run.
	 */
	public static DecimalFormat amountFormat = new DecimalFormat("########0.00");
	public static String databaseName="budgetdb";
	/**
	 * When false, loadTrialState skips the whole RIO2 export and import step.
	 */
	public static boolean trialEnabled = true;
	BudgetDatabase settings = new BudgetDatabase();

	public BudgetApplication(){

		// The listener is registered before anything else runs, so this instance is already in
		// place when the database reports an update and onEvent is called.
		settings.addListener(this);
		// When ALLUSERSPROFILE is set, the shared folder goes under it; otherwise a fixed shared
		// folder path is used.
		if ((sharedDataDir=System.getenv("ALLUSERSPROFILE"))==null)
			sharedDataDir="/Users/Shared/.homebudgetpro/";
		else
			sharedDataDir=sharedDataDir+"/Application Data/HomeBudgetPro/";
		// This must come after sharedDataDir is set, because createDirectories creates and reads
		// files under that folder.
		createDirectories();
		//load the saved state
		StateData.loadStateData();
		//init UI
		mainWindow = new HomeFrame();
		// The window is shown and the splash screen closed before the data-folder check begins, so
		// onEvent can attach dialogs and trees to an existing frame.
		mainWindow.setVisible(true);
		SplashScreen.close();
		try{
			// Any exception from starting the checker is only logged at debug level and
			// construction still finishes.
			new DataFolderChecker(this).start();
		} catch(Exception e) {
			if (logger.isDebugEnabled())
				logger.debug("BudgetPro constructor exception caught: " + e.getMessage() + "\n" + e.toString());
		}

	}

	public final void onEvent(UpdateEvent e)  {
		try{
			String backupDir= null;
			// The backups folder follows the database location, matching the paths used by
			// recordDataSize and exitApplication.
			if (StateData.isAccessSharedDB())
				backupDir=StateData.getDbPath()+"/backups";
			else
				backupDir=userDataDir+"/backups";
			// Pruning happens before recordDataSize, so at most ten files remain before this
			// session can add another zip at exit.
			cleanupBackups(backupDir);
			recordDataSize();
			// The databaseCreated flag chooses between patching an existing schema and stamping a
			// new one, and later between the setup wizard and loading data.
			boolean newDatabase = BudgetDatabase.databaseCreated;
			if (!newDatabase){
				//apply Patch Script
				int appVer=ReportColumnsDialog.toIntegerKey(appVersion);
				// The app version string and the stored schema version are compared as integers
				// produced by ReportColumnsDialog.toIntegerKey.
				int pVer = settings.getDbVersion();
				if (appVer > pVer){
					// Only one step is taken per event: applySchemaPatches receives the stored
					// version plus one, so a stored 265 under app version 266 passes 266.
					pVer++;
					settings.applySchemaPatches(pVer);
					if (PlatformUtil.isWindows()==false)
						StateData.setShowLicense(true);
					// When the app version key is 260, the user is also asked for a data
					// description.
					if (appVer ==260){
						JOptionPane.showMessageDialog(null, "Please enter a description for your default Home Budget Pro data.", "Enter Data Description", JOptionPane.INFORMATION_MESSAGE);
						new BudgetDescriptionDialog(EditMode.ADD);
					}
				}
			} else {
				int appVer = ReportColumnsDialog.toIntegerKey(appVersion);
				// A new database is stamped with the current version, so the patch branch finds no
				// gap on the next start.
				settings.setDbVersion(appVer);
			}
			if (newDatabase){
				//new database -- run the Setup Wizard
				SetupWizard wizard = new SetupWizard();
				// A cancelled wizard leaves completed false; an unlicensed copy then loads, writes
				// back and checks the trial in that order, so the dialog sees reconciled counts.
				if (wizard.completed==false){
					//wizard cancelled -- check for registered copy
					try{
						boolean validCode=isLicensed();
						if (validCode==false){
							loadTrialState();
							saveTrialState();
							checkTrialStatus();
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			} else {
				//existing database load data
				Locale currentLocale = settings.getCurrencyLocale();
				// The locale is applied first so the shared currency and amount formats are set
				// before the trees, goals and status bar are loaded.
				setLocale(currentLocale);
				CategoryTree.loadCategories();
				AccountTree.reloadAccountTree();
				GoalsPanel.reloadGoals();
				StatusBar.updateAvailableBudget();
				StatusBar.updateBudgetTotal();
				MainMenuBar.setMenuEnabled(true);
				initData();
				// The background load task starts only after initData has run its trial check and
				// recurring processing.
				new BudgetLoadTask(this).start();
			}
			//display LicenseDialog if flagged
			if (StateData.isShowLicense()){
				// The flag may have been set just above by the schema patch step on non-Windows
				// platforms.
				new LicenseDialog(true);
			}
		} catch (SQLException sqle){
			// Only SQLException is caught here; any other unchecked exception from the steps above
			// propagates to the caller.
			logger.error("Patch update failed", sqle);
		}
	}

	public static void initData() throws SQLException {
		// The trial check runs first and can end the session through showTrialEnded before any
		// data dialogs appear.
		checkTrialStatus();
		BudgetDatabase db = new BudgetDatabase();
		String desc = db.getDbName();
		// A null or empty stored description prompts for one instead of setting the window title.
		if (desc == null || desc.length() == 0){
			JOptionPane.showMessageDialog(null, "Please enter a description for your Home Budget Pro data.", "Enter Data Description", JOptionPane.INFORMATION_MESSAGE);
			new BudgetDescriptionDialog(EditMode.ADD);
		} else {
			mainWindow.setTitleSuffix(desc);
		}
		if (StateData.isAutoDownloadTransactions()){
			MainController controller = new MainController();
			controller.downloadPurchases();
		} else {
			//check for downloaded purchases
			boolean purchasesReady = db.hasDownloadedTransactions();
			// When downloads are not automatic, the menu item and the status bar notice depend
			// only on whether the database already holds downloaded transactions.
			MainMenuBar.setShowDownloadedEnabled(purchasesReady);
			if (purchasesReady)
				StatusBar.showNewPurchasesReady();
		}
		// Recurring purchases are posted before the folder watcher starts.
		processRecurringPurchases();
		if (StateData.isStartFolderWatcher())
			startBackgroundTask();
	}
	
	public static void processRecurringPurchases(){
		// process recurring payments
		BudgetDatabase db = new BudgetDatabase();
		// Each due expense carries a count of pending payments in getFromId2; the inner loop posts
		// one payment per pass and counts it down to zero.
		Vector <RecurringExpense>recurring = db.getMonthlyDueExpenses();
		Vector <RecurringExpense>added = new Vector<RecurringExpense>();
		if (recurring.size() > 0){
			SimpleDate date;
			for (RecurringExpense rec : recurring){
				// Dates continue from the last posted payment (date2) when there is one, otherwise
				// from the expense's own start date.
				if (rec.getDate2() != null){
					date = new SimpleDate(rec.getDate2());
				} else {
					date = new SimpleDate(rec.getDate());
				}
				// Each pass first advances the date by the expense's interval and then posts a
				// purchase dated at the new date.
				while (rec.getFromId2() > 0) {
					//determine which payment to add
					switch (rec.getTarget()){
					case WEEKLY:
						// For kind 4, a week that lands on the fifth occurrence of its weekday in
						// the month is skipped: its count is used up and no purchase is created,
						// but the advanced date is kept.
						if (rec.getKind() == 4){
							date = date.plusWeek();
							int wk = SimpleDate.countWeekdayInMonth(date);
							if (wk == 5){
								// last is the number of days left in the month after the new date;
								// for example, the 29th of a 31-day month gives 2, which is under
								// 7, so that week is skipped.
								int last = SimpleDate.daysInMonth(date.getMonth(), date.getYear()) - date.getDay();
								if (last < 7){
									//Adding an extra week puts this into the next month -- skip this week
									rec.setFromId2(rec.getFromId2() - 1);
									
									continue;
								}
							}
						}else {
							date = date.plusWeek();
						}
						break;
					case MONTHLY:
						// nextMonth, plusQuarter and setYear change date in place, whereas
						// plusWeek returns a new object that is reassigned.
						date.nextMonth();
						break;
					case QUARTERLY:
						date.plusQuarter();
						break;
					case YEARLY:
						date.setYear(date.getYear() + 1);
						break;
					}
					//create the purchase
					Transaction2 tst = new Transaction2();
					tst.setAcctId(rec.getAcctId());
					tst.setStore(rec.getStore());
					tst.setDetails(rec.getDetails());
					tst.setType(TransactionType2.EXPENSE);
					tst.setTransferType(rec.getTransferType());
					tst.setCategoryId(rec.getCategoryId());
					tst.setAmount(rec.getAmount());
					// A copy of date is stored, since date keeps being changed by later passes of
					// the loop.
					tst.setDate(new SimpleDate(date));
					tst.setPaymentType(rec.getPaymentType());
					tst.setCheckNum(rec.getCheckNum());
					tst.setReconciled(rec.isReconciled());
					tst.setBusinessExpense(rec.isBusinessExpense());
					Purchase p = new Purchase(tst);
					try{
						// The purchase is inserted first so its generated id can be set on the
						// transaction; each posted payment then counts toward the trial limit and
						// may bring up the trial-ended dialog.
						db.insertPurchase(p);
						tst.setPurchaseId(p.getPurchaseId());
						db.insertTransaction(tst);
						//update Category budget total when Recurring purchase is added
						db.reloadCategory(tst.getCategoryId());
						//check trial limit each time a Recurring expense is added
						BudgetApplication.checkTrialLimit();
						//update next payment date
						rec.setDate2(new SimpleDate(date));
						// Saving date2 after each payment lets the next run resume from the last
						// posted date.
						db.updateRecurringExpense2(rec);
						//record the added purchase
						RecurringExpense tr =new RecurringExpense(tst);
						tr.setTarget(rec.getTarget());
						tr.setDate2(new SimpleDate(date));
						added.add(tr);
					} catch (SQLException se){
						// On a database error the count is still reduced below, so that payment is
						// not retried in this run.
						logger.error("Expception occured entering a recurring purchase", se);
					}
					CategoryTree.reloadTree();
					AccountTree.reloadKeepingSelection();
					// This decrement is what ends the while loop; the kind 4 skip path decrements
					// on its own before continue.
					rec.setFromId2(rec.getFromId2() - 1);
				}
			}
			// The dialog is shown whenever at least one expense was due, even if every insert
			// failed and added is empty.
			new RecurringAddedDialog(added);
		}
	}

	public static int getVersion(){

		return ReportColumnsDialog.toIntegerKey(appVersion);
	}

	public static void setLocale(Locale locale){
		// A null locale falls back to US, which gives two fraction digits, so 12.5 is formatted as
		// 12.50 by amountFormat.
		if (locale == null)
			locale = Locale.US;
		currencyFormat = NumberFormat.getCurrencyInstance(locale);
		// amountFormat mirrors the currency's fraction digits, so a currency with no minor unit
		// yields whole amounts.
		amountFormat.setMaximumFractionDigits(currencyFormat.getMaximumFractionDigits());
		amountFormat.setMinimumFractionDigits(currencyFormat.getMinimumFractionDigits());
		if (currencyFormat.getMaximumFractionDigits() > 0){
			amountFormat.setDecimalSeparatorAlwaysShown(true);
		}
	}

	public static void startBackgroundTask(){

		// An existing watcher that has stopped is restarted on a new thread, one is created if
		// none exists, and nothing happens while it is running.
		if (backgroundTask != null && backgroundTask.isRunning() == false){
			Thread t = new Thread(backgroundTask);
			t.start();
		} else if (backgroundTask==null){
			backgroundTask=new FolderWatcher();
			Thread t = new Thread(backgroundTask);
			t.start();
		}
	}
	
	public static void stopBackgroundTask(){
		if (backgroundTask != null)
			backgroundTask.stop();
	}

	public static void checkTrialLimit(){
		try{
			boolean licensed = BudgetApplication.isLicensed();
			if (licensed==false){
				// In PURCHASE mode the count only rises while it is below the limit, and the
				// dialog appears on the call that reaches it; with a limit of 75, a count of 74
				// becomes 75 and the trial ends.
				if (trialType == SortKey.PURCHASE){
					if (purchasesUsed < trialPurchaseLimit){
						purchasesUsed++;
						if (purchasesUsed >= trialPurchaseLimit){
							showTrialEnded();
						}
					}
				} else {
					// In DATE mode the days are recomputed from the trial file and database each
					// time; any exception, including one from the dialog path, is swallowed.
					loadTrialState();
					if (daysRemaining <= 0)
						showTrialEnded();
				}
			}
		} catch(Exception e){
			//do nothing
		}
	}

	/**
	 * Keeps at most ten entries in the folder by deleting from the front of the sorted array, so
	 * 13 files lose their first three; which ones those are depends on LastModifiedComparator's
	 * order.
	 */
	private static void cleanupBackups(String path){
		//remove old backup files
		int listLimit=10;
		int numToRemove;
		if (logger.isDebugEnabled())
			logger.debug("Cleaning up "+path+" max files: "+listLimit );
		File backupDir = new File(path);
		// listFiles gives null for a missing folder, which leaves numToRemove at 0 so nothing is
		// deleted.
		File[] files = backupDir.listFiles();

		if (files !=null ){
			if (files.length > listLimit){
				Comparator<File> comparator = new LastModifiedComparator();
				Arrays.sort(files, comparator);
			}
		}
		// Sorting happens only when there are more than ten files, which is also the only case in
		// which the deletion loop runs.
		numToRemove = (files != null) ? files.length : 0;
		int i=0;
		while (numToRemove > listLimit){
			files[i].delete();
			i++;
			numToRemove--;
		}
	}

	/**
	 * mkdir creates one level only, which is why userDataDir is made before its subfolders; each
	 * copy from a working-directory folder happens only on first creation, and copy errors are
	 * ignored per file.
	 */
	private static void createDirectories(){
		File dir = new File(userDataDir);
		// Missing working-directory folders are checked before listing, because listFiles on an
		// absent folder gives null.
		if (dir.exists() == false){
			dir.mkdir();
		}
		//create logs
		dir = new File(userDataDir+"/logs");
		// Local log files are copied in only when the user logs folder is new.
		if (dir.exists() == false){
			dir.mkdir();
			//copy log files from local logs directory
			dir = new File("./logs");
			// Each copy goes through FileUtil.copyFileToDirectory with the source's absolute path,
			// its name and the target folder.
			if (dir.exists()) {
				for (File src : dir.listFiles()){
					try{
						FileUtil.copyFileToDirectory(src.getAbsolutePath(), src.getName(), userDataDir+"/logs/");
					} catch(IOException ioe){
					
					}
				}
			}
		}
		//copy properties from local properties directory
		dir = new File(userDataDir + "/properties");
		// A new properties folder is filled from the local properties folder; the else branch
		// covers an existing folder that lacks the log configuration file.
		if (dir.exists() == false){
			dir.mkdir();
			dir = new File("./properties");
			if (dir.exists()){
				for (File src : dir.listFiles()){
					try{
						FileUtil.copyFileToDirectory(src.getAbsolutePath(), src.getName(), userDataDir+"/properties/");
					}catch (IOException ie){
						
					}
				}
			}
		} else { //properties dir exists but may not contain hbpl4j.props file
			// Only this one file is copied when the folder already exists; other missing property
			// files are left absent.
			File props = new File(userDataDir + "/properties/hbpl4j.props");
			if (props.exists()==false){
				props = new File("./properties/hbpl4j.props");
				if (props.exists()){
					try{
						FileUtil.copyFileToDirectory(props.getAbsolutePath(), props.getName(), userDataDir+"/properties/");
					}catch (IOException ioe){
						
					}
				}
			}
			
		}
		dir = new File(userDataDir+"/downloads");
		if (dir.exists()==false)
			dir.mkdir();
		dir = new File(userDataDir+"/data");
		if (dir.exists()==false)
			dir.mkdir();
		// Backup and fi folders follow the same rule: files are copied in from the working
		// directory only when the folder is first created.
		dir = new File(userDataDir+"/backups");
		if (dir.exists() == false){
			dir.mkdir();
			//copy backups from local directory
			dir = new File("./backups");
			if (dir.exists()){
				File[] files = dir.listFiles();
				for(File src : files){
					try{
						FileUtil.copyFileToDirectory(src.getAbsolutePath(), src.getName(), userDataDir+"/backups/");
					}catch (IOException ioe){
						//do nothing
					}
				}
			}
		}
		dir = new File(userDataDir+"/fi");
		if (dir.exists() == false){
			dir.mkdir();
			//copy fi files from local directory
			dir = new File("./fi");
			if (dir.exists()){
				File[] files = dir.listFiles();
				for(File src : files){
					try{
						FileUtil.copyFileToDirectory(src.getAbsolutePath(), src.getName(), userDataDir+"/fi/");
					}catch (IOException ioe){
						//do nothing
					}
				}
			}
		}

		//check for shared data dir
		dir = new File(sharedDataDir);
		// When the shared folder is first created, any registration and trial files under the user
		// folder are copied into it; one IOException stops the remaining copies.
		if (dir.exists() == false){
			try{
				dir.mkdir();
				//copy registration and trial files if they exist from old directory
				File f = new File(userDataDir + "/brcvd.hbp");
				if (f.exists())
					FileUtil.copyFileToDirectory(f.getAbsolutePath(), f.getName(), sharedDataDir);
				f = new File(userDataDir + "/hbtmpas44.hbp");
				if (f.exists())
					FileUtil.copyFileToDirectory(f.getAbsolutePath(), f.getName(), sharedDataDir);
			}catch (IOException ioe){
				ioe.printStackTrace();
			}
			
		}
		//set trial limit in RIO file
		File txt = new File(sharedDataDir+"/RIO.hbp");
		// A missing RIO file is created holding the current trialPurchaseLimit in encrypted form;
		// an existing one supplies the limit instead.
		if (txt.exists()==false){
			try{
				txt.createNewFile();
				FileUtil.writeFileBytes(Rc4Cipher.encrypt("ljdfljalfjaof\n" +
						  "lajdflaaeedoirnbad\t2397 491u\n"+
						  "TRIAL LENGTH:"+trialPurchaseLimit+" adljfasfiajdfjafji9299\n"+
						  "092993939").getBytes(), txt); 
				                           
			}catch(Exception e){
				e.printStackTrace();
			}
		} else { //pull the trial limit
			try{
				String text = Rc4Cipher.decrypt(new String(FileUtil.readFileBytes(txt.getAbsolutePath(), txt.length())));
				// The limit is read as the two characters after the first colon of the decrypted
				// text, trimmed, so 75 followed by a space reads as 75.
				int ndx = text.indexOf(":");
				String limit = text.substring(ndx + 1,ndx+3);
				limit = limit.trim();
				trialPurchaseLimit=Integer.parseInt(limit);
			}catch(Exception e){
				logger.error(e, e);
			}
		}
	}
	


	/**
	 * The size is recorded only if the script file exists at the shared or user data path, so a
	 * missing file leaves the earlier value.
	 */
	public static void recordDataSize(){
		File dataFile = null;
		if (StateData.isAccessSharedDB())
			dataFile = new File(StateData.getDbPath() + "/" + databaseName+".script");
		else
			dataFile = new File(userDataDir + "/data/" + databaseName + ".script");
		if (dataFile.exists())
			lastDataSize=dataFile.length();
	}
	
	public static JFrame getMainFrame(){
		
		return mainWindow;
	}

	/**
	 * A missing registration file is created holding the not-valid marker and counts as
	 * unregistered; an existing file counts as registered unless it decrypts to that marker, and
	 * any exception returns false.
	 */
	static boolean isRegistered(){
		// check for stored user reg info
		try{
			File f = new File(sharedDataDir+"brcvd.hbp");
			if (f.exists()==false){
				f.createNewFile();
				FileUtil.writeFileBytes(Rc4Cipher.encrypt("Registration code is NOT valid").getBytes(), f);
				return false;
			} else {
				byte[] code = FileUtil.readFileBytes(f.getAbsolutePath(), f.length());
				String codeStr = new String(code);
				// Any decrypted text other than the exact marker, including a saved code, makes
				// this method return true.
				String str = Rc4Cipher.decrypt(codeStr);
				if (str.equals("Registration code is NOT valid"))
					return false;
			}
		}catch(Exception e){
			logger.error(e, e);
			return false;
		}
		return true;
	}
	
	/**
	 * Overwrites the registration file with the valid prefix and the code; isLicensed later takes
	 * the code back from after the first colon.
	 */
	public static void saveRegistration(String code) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		
			File f = new File(sharedDataDir+"brcvd.hbp");
			if (f.exists()==false){
				f.createNewFile();
			}
			FileUtil.writeFileBytes(Rc4Cipher.encrypt("Registration code is valid: "+code).getBytes(), f);
		
	}

	//remove the stored registration file before a new code is saved
	public static void clearRegistration(){
		File f = new File(sharedDataDir+"brcvd.hbp");
		if (f.exists())
			f.delete();
	}
	
	/**
	 * Loads trial state and shows either the reminder or the ended dialog; any exception on the
	 * way is treated as an ended trial.
	 */
	private static void checkTrialStatus(){
		try{
			//check registration
			boolean licensed = BudgetApplication.isLicensed();
			if (licensed==false){
				loadTrialState();
				if (trialType == SortKey.PURCHASE){
					// A count of -1 means no count was loaded and is treated as ended, as is any
					// count at or above the limit.
					if (purchasesUsed == -1 || purchasesUsed >= trialPurchaseLimit)
						showTrialEnded();
					else
						showTrialReminder();
				} else { //trialType is DATE
					if (daysRemaining <= 0)
						showTrialEnded();
					else
						showTrialReminder();
				}
			}
		}catch(Exception e){
			// The trace is printed and logged before the ended dialog is shown.
			e.printStackTrace();
			logger.error(e, e);
			showTrialEnded();
		}
	}
	
	private static void showTrialEnded(){
		try{	
			Object[] options = {"Purchase Home Budget Pro", "Register Now", "Cancel"};
			int choice = JOptionPane.showOptionDialog(null, "The Home Budget Pro Trial has ended\n", "Trial Ended", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			// Choosing purchase opens the purchase page, saves the state and trial, and exits
			// through exitApplication, which ends the process.
			if (choice == 0){  // Purchase
				DownloadDialog.openUrl("http://www.vendor.example/Purchase.html");
				StateData.saveStateData(ReportType.MAIN); //save reportType to be opened next session on startup
				saveTrialState();
				exitApplication();
			} else if (choice == 1){
				// Register opens the registration dialog and returns, leaving the session running.
				new RegistrationDialog();
			} else { //Cancel
				// Cancel and a closed dialog (result -1) both save the state and trial and exit.
				StateData.saveStateData(ReportType.MAIN);
				saveTrialState();
				exitApplication();
			}
		}catch (Exception e){
			logger.error(e, e);
			System.exit(1);
		}
	}
	
	private static void showTrialReminder(){
		Object[] options = {"Purchase Home Budget Pro", "Register Now", "Continue"};
		int choice = 0;
		if (trialType == SortKey.PURCHASE)
			choice = JOptionPane.showOptionDialog(null, "Up to "+trialPurchaseLimit+" purchases can be added during the Home Budget Pro trial period.\n"+
					purchasesUsed+" of "+trialPurchaseLimit+" purchases used.", "Home Budget Pro Trial", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		else
			choice = JOptionPane.showOptionDialog(null, "Home Budget Pro Trial: "+daysRemaining+" of "+trialDayLimit+" days remaining.", "Home Budget Pro Trial", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		// Continue or closing the dialog leaves the session running; purchase opens the page
		// without exiting.
		if (choice == 0){ 
			DownloadDialog.openUrl("http://www.vendor.example/Purchase.html");
		} else if (choice == 1){
			new RegistrationDialog();
		}
		// The hbpts flag marks that a warning was shown; loadTrialState uses it to tell a deleted
		// trial file from a first run.
		StateData.enableHbpts(); //warning shown
	}
	
	/**
	 * Reconciles trial state from the encrypted trial file, the database and the hbpts flag,
	 * updates the static fields and rewrites the file, then may start the RIO2 export, save or
	 * import task.
	 */
	private static void loadTrialState() throws IOException, InvalidKeyException, NoSuchAlgorithmException, SQLException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		
		File f = new File (sharedDataDir+"hbtmpas44.hbp");
		BudgetDatabase db = new BudgetDatabase();
		// The file is missing after a warning was shown: PURCHASE restores the count from the
		// database and saves only a count above zero, while DATE rebuilds the file through
		// initTrialFile.
		if (f.exists() == false && StateData.isHbpts()){ //NoTrial file and hbpts flag is enabled (warning was shown)
			if (trialType == SortKey.PURCHASE){
				purchasesUsed = db.getTrialPurchases();
				if (purchasesUsed > 0){  //only save if purchases were used
					saveTrialState();
				}
			} else
				initTrialFile(f);
		} else if (f.exists() == false && StateData.isHbpts()==false) {//NoTrialFile and hbpts flag is disabled
			// The file and flag are both absent: PURCHASE writes the database count (or the
			// current value if the database gives a negative) and sets the flag, while DATE goes
			// to initTrialFile.
			f.createNewFile();
			if (trialType == SortKey.PURCHASE){
				int trialUsed = db.getTrialPurchases(); //get count from database
				if (trialUsed >= 0)
					purchasesUsed=trialUsed;
				FileUtil.writeFileBytes(Rc4Cipher.encrypt("Num Trial Purchases: "+purchasesUsed).getBytes(), f);
				StateData.enableHbpts();
			} else {
				initTrialFile(f);
			}
		} else {  //File exists
			// An existing file decides the mode by its prefix; unrecognised content sets all three
			// trial fields to -1.
			String text = Rc4Cipher.decrypt(new String(FileUtil.readFileBytes(f.getAbsolutePath(), f.length())));
			if (text.startsWith("Num Trial Purchases:")){
				trialType = SortKey.PURCHASE;
				int ndx = text.indexOf(":");
				// The higher of the file count and the database count wins, so deleting one copy
				// cannot lower the usage.
				purchasesUsed = Integer.parseInt(text.substring(ndx+1).trim());
				int count = db.getTrialPurchases();
				if (count > purchasesUsed)
					purchasesUsed = count;
				if (purchasesUsed > 0)
					saveTrialState();
				}else if (text.startsWith("Trial Expiration Day:")){
				// The database expiry, when both parts are positive, becomes daysLeft; otherwise
				// daysLeft keeps the sentinel meaning no database expiry.
				int trialExpDay = db.getExpirationDay();
				int trialExpYear = db.getExpirationYear();
				// -1111111 marks that the database held no expiry date.
				int daysLeft = -1111111;
				Calendar cal = Calendar.getInstance();
				if (trialExpDay > 0 && trialExpYear > 0){
					int currentDay = cal.get(Calendar.DAY_OF_YEAR);
					if (cal.get(Calendar.YEAR) == trialExpYear){
						daysLeft = trialExpDay - currentDay;
					} else {
						daysLeft = daysUntil(trialExpDay, trialExpYear);
					}
				}
				trialType = SortKey.DATE;
				int ndx=text.indexOf(":");
 				// For text whose part after the first colon begins with 40 and a space, expDay is
 				// 40, and the year is parsed from after the semicolon.
 				String s = text.substring(ndx+1).trim();
				ndx=s.indexOf(" ");
				int expDay = Integer.parseInt(s.substring(0,ndx).trim());
				expirationYear=Integer.parseInt(text.substring(text.indexOf(";")+1).trim());
				if (cal.get(Calendar.YEAR)==expirationYear)
					daysRemaining = expDay - cal.get(Calendar.DAY_OF_YEAR);
				else
					daysRemaining = daysUntil(expDay, expirationYear);
				// The earlier of the file and database expiries is used; if the database had none,
				// the file's date is stored there while the connection is open.
				if (daysLeft != -1111111 && daysLeft < daysRemaining) //use the database expiration if it is earlier
					daysRemaining = daysLeft;
				if (BudgetDatabase.isConnectionClosed()==false && daysLeft == -1111111) //store expiration if the database had none
					db.setExpiration(expDay, expirationYear);
				FileUtil.writeFileBytes(Rc4Cipher.encrypt("Trial Expiration Day:"+expDay+" Expiration Year;"+expirationYear).getBytes(), f);
				StateData.enableHbpts();
			} else {
				// All three trial fields are set to -1 here, which checkTrialStatus then reports
				// as an ended trial.
				purchasesUsed = -1;
				daysRemaining = -1;
				expirationYear = -1;
			}
		}
		//export or import hbp file if trial status changes
		try{
			// The first call creates RIO2 and starts an export; later calls compare usage with
			// thresholds and may start a save or an import task, once per checkbox flag.
			if (trialEnabled){
				File f2 = new File(sharedDataDir+"RIO2.hbp");
				if (f2.exists()==false){
					f2.createNewFile();
					new ExportTask(f2).start();
				} else {
					int warned=0;
					int imported=0;
					if (trialType == SortKey.PURCHASE){
						// With a limit of 75, PURCHASE gives warned 25 and imported 50; with the
						// 34-day limit, DATE gives warned 22 and imported 11 after truncation.
						warned= (int)(trialPurchaseLimit - (double)trialPurchaseLimit * 0.6666666666);
						imported=(int)(trialPurchaseLimit - (double)trialPurchaseLimit * 0.33333333333);
					}else{
						warned= (int)((double)trialDayLimit * 0.6666666666);
						imported=(int)((double)trialDayLimit * 0.33333333333);
					}
					// PURCHASE saves above 25 used and imports above 50, but since above 50
					// implies above 25, the import starts only once chk1 is selected; DATE saves
					// at 11 days or fewer and imports at 22 or fewer.
					if ((trialType==SortKey.PURCHASE && purchasesUsed > warned && StateData.isChk1Selected()==false) || 
							(trialType==SortKey.DATE && daysRemaining <= imported && StateData.isChk1Selected()==false)){
						new SaveFileTask(f2).start();
					}else if ((trialType == SortKey.PURCHASE && purchasesUsed > imported && StateData.isChk2Selected()==false) || 
							(trialType==SortKey.DATE && daysRemaining <= warned && StateData.isChk2Selected()==false)){
						
						// Exceptions from this step are printed and do not stop the trial check.
						new ImportFileTask(f2).start();
					}
				}
			}
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Works out the expiry, taking the database date first, then the file's date, and otherwise
	 * starting a new trial, and then writes the result to both the file and the database.
	 */
	private static void initTrialFile(File f) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SQLException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		String text = null;
		if (f.exists() && f.length() > 0L)
			text = Rc4Cipher.decrypt(new String(FileUtil.readFileBytes(f.getAbsolutePath(), f.length())));
		BudgetDatabase db = new BudgetDatabase();
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_YEAR);
		int expDay= db.getExpirationDay();  //get data from database
		int expYear = db.getExpirationYear();
		// A positive database day and year take priority, with the file contents then only
		// rewritten from them; this branch leaves trialType unchanged.
		if (expDay > 0 && expYear > 0){
			if (cal.get(Calendar.YEAR) == expYear){
				daysRemaining = expDay - today;
			} else { 
				daysRemaining = daysUntil(expDay, expYear);
			}
		} else if (text != null && text.startsWith("Trial Expiration Day:")){
			// The file's expiry is copied into expDay and expYear so the rewrite below and the
			// database store keep the same date.
			trialType = SortKey.DATE;
			int ndx=text.indexOf(":");
 			String s = text.substring(ndx+1).trim();
			ndx=s.indexOf(" ");
			int expDay1 = Integer.parseInt(s.substring(0,ndx).trim());
			expirationYear=Integer.parseInt(text.substring(text.indexOf(";")+1).trim());
			expDay = expDay1; //the file's expiration is what gets stored below
			expYear = expirationYear;
			Calendar calendar = Calendar.getInstance();
			if (calendar.get(Calendar.YEAR)==expirationYear)
				daysRemaining = expDay1 - calendar.get(Calendar.DAY_OF_YEAR);
			else
				daysRemaining = daysUntil(expDay1, expirationYear);
		} else { //first time trial
			// A new trial expires trialDayLimit days from today; adding them through the calendar
			// lets the date roll into the next year, which then becomes expYear.
			cal.add(Calendar.DAY_OF_MONTH, trialDayLimit); //default 34 days
			//get date that trial expires
			expDay = cal.get(Calendar.DAY_OF_YEAR);
			expYear = cal.get(Calendar.YEAR);
			daysRemaining = trialDayLimit;
		}
		//store trial date info in the trial file
		if (expYear == 0){
			// A year of 0 is replaced with the calendar's year before writing.
			expYear = cal.get(Calendar.YEAR);
		}
		expirationYear=expYear;
		// The file is always rewritten in the same form that loadTrialState parses, with the day
		// after the colon and the year after the semicolon.
		FileUtil.writeFileBytes(Rc4Cipher.encrypt("Trial Expiration Day:"+expDay+" Expiration Year;"+expYear).getBytes(), f);
		StateData.enableHbpts();
		//set expiration in database
		if (BudgetDatabase.isConnectionClosed()==false)
			db.setExpiration(expDay, expYear);
	}
	
	//days from today to day expDay of year expYear, counted across year ends; negative once passed
	private static int daysUntil(int expDay, int expYear){
		// The day-of-year difference is corrected by the length of every whole year between today
		// and expYear; from day 360 of a 365-day year to day 10 of the next, that gives 10 - 360 +
		// 365 = 15.
		Calendar cal = Calendar.getInstance();
		int days = expDay - cal.get(Calendar.DAY_OF_YEAR);
		for (int y = cal.get(Calendar.YEAR); y < expYear; y++)
			days += new java.util.GregorianCalendar(y, 0, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
		for (int y = expYear; y < cal.get(Calendar.YEAR); y++)
			days -= new java.util.GregorianCalendar(y, 0, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
		return days;
	}

	/**
	 * PURCHASE writes the count to the trial file and, while the connection is open, to the
	 * database; DATE leaves the work to initTrialFile.
	 */
	public static void saveTrialState() throws IOException, InvalidKeyException, NoSuchAlgorithmException, SQLException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		File f = new File (sharedDataDir+"hbtmpas44.hbp");
		if (trialType == SortKey.PURCHASE){
			// An unloaded count of -1 is stored as 0.
			if (purchasesUsed == -1)
				purchasesUsed = 0;
			FileUtil.writeFileBytes(Rc4Cipher.encrypt("Num Trial Purchases: "+purchasesUsed).getBytes(), f);
			BudgetDatabase db = new BudgetDatabase();
			if (BudgetDatabase.isConnectionClosed()==false)
				db.setTrialPurchases(purchasesUsed); //save to database
		} else { //DATE
			// initTrialFile recomputes daysRemaining from the database or file and rewrites both.
			initTrialFile(f); //this ensures file and database are in proper state
		}
	}

	/**
	 * When isRegistered holds, the code after the first colon of the file is copied into StateData
	 * if none is stored there or the hbprg flag is off; otherwise it is licensed only with a
	 * stored 16-character code and the flag set.
	 */
	public static boolean isLicensed() throws IOException {
		if (isRegistered()){
			String code=null;
			File f = new File(sharedDataDir+"brcvd.hbp");
			if (f.exists()){
				String str = Rc4Cipher.decrypt(new String(FileUtil.readFileBytes(f.getAbsolutePath(), f.length())));
				// For example, text ending in the valid prefix followed by a colon and ABC splits
				// at the colon and yields the code ABC after trimming.
				String[] codeData = str.split(":");
				if (codeData.length > 0)
					code = codeData[1].trim();
			}
			if (StateData.getRegCode() == null || StateData.isHbprg() == false){
				StateData.setRegCode(code);
				StateData.enableHbprg();
			}
		}else if (StateData.getRegCode()==null || StateData.getRegCode().length()!=16 || StateData.isHbprg()==false)
			return false;
		return true;
	}
	//is the trial expired
	public static boolean isTrialExpired() throws IOException{
		// Only an unlicensed copy reaches the mode checks: PURCHASE is expired once the count
		// reaches the limit, such as 75 of 75, and DATE once no days remain.
		boolean licensed=isLicensed();
		if (licensed==false && trialType == SortKey.PURCHASE){
			if (purchasesUsed >= trialPurchaseLimit)
				return true;
			else
				return false;
		} else if (licensed==false && trialType==SortKey.DATE){
			if (daysRemaining <= 0)
				return true; //expired
			return false;
		}
		return true; //registered
	}
	
	public static void exitApplication(){
		try{
			boolean licensed = BudgetApplication.isLicensed();
			// Only PURCHASE trials are saved here, because DATE state is already rewritten on
			// every load.
			if (licensed==false && trialType == SortKey.PURCHASE) {
				saveTrialState();
			}
			String dbPath = userDataDir+"/data/";
			if (StateData.isAccessSharedDB())
				dbPath=StateData.getDbPath();
			// The database is shut down before the script size is read, and the size is then
			// compared with the one from recordDataSize.
			BudgetDatabase.shutdownDatabase(dbPath);
			long dbSize=0L;
			File dataFile = null;
			if (StateData.isAccessSharedDB())
				dataFile= new File(StateData.getDbPath() + "/" + databaseName +".script");
			else
				dataFile = new File(userDataDir + "/data/"+ databaseName +".script");
			if (dataFile.exists()){
				dbSize=dataFile.length();
			}
			
				// A changed size produces a zip of the data folder, filtered by ScriptFileFilter,
				// under backups, named with SimpleDate.toKeyString().
				if (dbSize !=lastDataSize){
					String fileName = SimpleDate.toKeyString();
					if (StateData.isAccessSharedDB())
						ZipUtil.zip2(StateData.getDbPath(), StateData.getDbPath()+"/backups/budget_backup_"+fileName+".zip", new ScriptFileFilter());
					else
						ZipUtil.zip2(userDataDir+"/data", userDataDir+"/backups/budget_backup_"+fileName+".zip", new ScriptFileFilter());
				}
			// State is saved before exit; any exception logs and exits with 1, and the finally
			// block also calls exit.
			StateData.saveStateData(ReportType.MAIN);
			System.exit(0);
		} catch (Exception e){
			logger.error(e, e);
			System.exit(1);
		} finally {
			System.exit(1);
		}
	}
	
	public static void showMessage(String message){
		
		mainWindow.setTitleSuffix(message);
	}
	
	public static void refreshView(){
		
		mainWindow.resetTitle();
	}

	/**
	 * Reads every line of the remote file, keeping the last one, and prompts on the Swing event
	 * thread only when its version key is higher than the running one; URL and I/O failures are
	 * ignored.
	 */
	static void checkForUpdates(){
		try{
			URLConnection connection = new URL("http://www.vendor.example/updates/hbp/latest.txt").openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String latest = null;
			String line;
			try{
				//the last line holds the latest version
				while ((line = reader.readLine()) != null)
					latest = line;
			} finally {
				reader.close();
			}
			// Both versions go through the same toIntegerKey conversion that onEvent uses for the
			// schema check, so the comparison is made on integers.
			int currentVer = ReportColumnsDialog.toIntegerKey(appVersion);
			int latestVer = ReportColumnsDialog.toIntegerKey(latest);
			if (latestVer > currentVer)
				SwingUtilities.invokeLater(new NewVersionPromptRunnable(latest));
		} catch (MalformedURLException mue){
			//ignore
		} catch (IOException ioe){
			//ignore
		}
	}
}
