/*
 * Imports store aliases from another Home Budget Pro data folder into the current database. The
 * user picks a folder, which must hold the database's script file; it is then opened through an
 * HSQLDB file connection, and its raw store names joined to their aliases are read into memory.
 * That connection is closed before the current BudgetDatabase is written. Each raw name already
 * present is skipped, and for the others an existing alias is reused by name or a new one
 * inserted. Any SQL failure closes the source connection and shows a message.
 */
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ImportAliasesAction extends AbstractAction {

  public ImportAliasesAction(final String name) { super(name); }

  public final void actionPerformed(final ActionEvent e) {
    JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
                                  "Select the directory/folder containing Home Budget Pro data that you"+
                                  " wish to import store aliases from.","Choose Folder",JOptionPane.INFORMATION_MESSAGE);
    // get the folder from the user 
    String foldername=MainMenuBar.chooseDirectory();
    // A cancelled or empty choice ends the action without a message.
    if(foldername==null||foldername.length()<=0) return;
    // The presence of the database script file is the only check that the folder holds application
    // data.
    File chkf=new File(foldername+"/"+BudgetApplication.databaseName+".script");
    if(!chkf.exists()) {
      JOptionPane.showMessageDialog(BudgetApplication.getMainFrame(),
                                    "No Home Budget Pro files exist in the selected directory.",
                                    "Invalid Selection",JOptionPane.WARNING_MESSAGE);
      return;
      }
    Connection sqlCon=null;
    try {
      // shutdown=true makes HSQLDB shut the database down when its last connection closes,
      // releasing the folder once the import ends.
      sqlCon=DriverManager.getConnection("jdbc:hsqldb:file:"+foldername+"/"+BudgetApplication.databaseName+";shutdown=true","sa","<db-password>");
      Statement chkstmt;
      // A count query always yields one row, so this passes whenever the query runs; a missing
      // store_alias table throws instead and lands in the catch.
      if((chkstmt=sqlCon.createStatement()).executeQuery("select count(*) from public.store_alias").next()) {
        chkstmt.close();
        importAliases(sqlCon,foldername);
        }
      }
    catch(SQLException es) {
      // Every SQL failure here, including a missing table, is reported as no aliases existing.
      if(sqlCon!=null) try { sqlCon.close(); } catch(SQLException ec) { }
      JOptionPane.showMessageDialog(null,"No store aliases exist in the selected Home Budget Pro data.",
                                    "No Aliases Exist",JOptionPane.WARNING_MESSAGE);
      return;
      }
    }

  private static void importAliases(final Connection sqlCon, final String fname) {
    ResultSet rs;
    PreparedStatement pstmt;
    try {
      Vector w=new Vector();
      // Only raw names with a positive ID that join to an alias row are read.
      pstmt=sqlCon.prepareStatement("select raw_store_names.ID, raw_store_names.ALIASID, "+
                                    "raw_store_names.RAWNAME, store_alias.ALIAS, store_alias.CATEGORYID from "+
                                    "RAW_STORE_NAMES, STORE_ALIAS where raw_store_names.ID>0 and "+
                                    "raw_store_names.ALIASID=store_alias.ID");
      rs=pstmt.executeQuery();
      while(rs.next()) {
        NamedItem item=new NamedItem();
        item.setName(rs.getString("RAWNAME"));
        item.setAlias(rs.getString("ALIAS"));
        item.setNumber(-1);
        w.addElement(item);
        }
      pstmt.close();
      sqlCon.close();
      BudgetDatabase db=new BudgetDatabase();
      int count=0;
      for(Iterator i=w.iterator();i.hasNext();) {
        NamedItem ni=(NamedItem)i.next();
        // For each raw name not yet known, the alias is inserted if missing, otherwise its
        // existing ID is copied onto the item so the raw name links to it.
        if(db.rawStoreNameExists(ni)) continue;
        if(!db.storeAliasExists(ni)) db.insertStoreAlias((Payee)ni);
        else {
          Payee p=db.findStoreAliasByName(ni.getAlias());
          ni.setAliasId(p.getAliasId());
          }
        db.insertRawStoreName(ni);
        count++;
        }
      // The count covers raw names inserted, not aliases created: two raw names sharing one new
      // alias count as 2.
      if(count>0) {
        JOptionPane.showMessageDialog(null,count+" new store aliases imported successfully!",
                                      "Import Successful",JOptionPane.WARNING_MESSAGE);
        }
      else {
        JOptionPane.showMessageDialog(null,"No new store aliases were imported!",
                                      "Import Successful",JOptionPane.WARNING_MESSAGE);
        }
      }
    catch(SQLException e) {
      try { sqlCon.close(); } catch(SQLException ec) { }
      MainMenuBar.logger.error("error importing staore aliases from "+fname+".",e);
      JOptionPane.showMessageDialog(null,"An unknown error occurred importing store aliases, "+
                                    "please see log for details.","Import Error",JOptionPane.ERROR_MESSAGE);
      return;
      }
    }

}
