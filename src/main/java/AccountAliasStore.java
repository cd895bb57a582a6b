/*
 * Keeps account-id-to-alias pairs in an XML file under the user's home directory, with an
 * AliasList root holding Alias elements that carry id and alias attributes. Each public method
 * rereads the whole file into a dom4j Document through createReader; the methods that change it
 * write the whole document back through saveDocument, replacing the file. Alias text is
 * HTML-escaped when written and unescaped before comparing, and account details come from
 * BudgetDatabase by id. No state is kept between calls, so calls may come in any order.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AccountAliasStore {

  private static final Logger logger = Logger.getLogger(AccountAliasStore.class);

  /**
   * Returns the account of the first Alias whose unescaped alias equals key, loaded with
   * getAccount2 from that element's id. A missing or empty file, no Alias elements, no match, or
   * an IO, parse or SQL failure all give null. Example: key "Chk" matching alias="Chk" id="7"
   * returns getAccount2(7).
   */
  public static Account findAccountByAlias(String key) {

    try {
      File aliasFile = new File(
          System.getProperty("user.home") +
          "/.homebudgetpro/fi/accountalias.xml");
      if (!aliasFile.exists()) {
        return null;
      }
      String aliases = FileUtils.readFileToString(aliasFile);
      if (aliases == null || aliases.length() <= 0) {
        return null;
      }
      Document doc = createReader().read(new StringReader(aliases));
      // Only direct children of the root named Alias are searched.
      List list = doc.getRootElement().elements("Alias");
      if (list == null || list.size() <= 0) {
        return null;
      }
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        Element acct = (Element) iterator.next();
        Attribute alias_ = acct.attribute("alias");
        String alias = StringEscapeUtils.unescapeHtml(alias_.getStringValue());
        if (alias.equals(key)) {
          Attribute id_ = acct.attribute("id");
          int accountId = Integer.parseInt(id_.getStringValue());
          try {
            BudgetDatabase db = new BudgetDatabase();
            return db.getAccount2(accountId);
          }
          catch (SQLException sqle) {
            return null;
          }
        }
      }
    }
    catch (IOException e) {
    }
    catch (DocumentException e) {
    }

    return null;
  }

  /**
   * Builds one row per Alias, in file order, of account name, stored alias text and account id,
   * for display. Unlike the other readers it lets IO, parse and SQL failures reach the caller, and
   * returns null when the file is missing or empty.
   */
  public static Object[][] loadAliases() throws IOException, DocumentException, SQLException {

    File aliasFile = new File(
        System.getProperty("user.home") +
        "/.homebudgetpro/fi/accountalias.xml");
    if (!aliasFile.exists()) {
      return null;
    }
    String aliases = FileUtils.readFileToString(aliasFile);
    if (aliases == null || aliases.length() <= 0) {
      return null;
    }
    Document doc = createReader().read(new StringReader(aliases));
    List list = doc.getRootElement().elements("Alias");
    // Three columns: 0 is the account name, 1 the alias as stored, 2 the account id.
    Object[][] data = new Object[list.size()][3];
    if (list == null || list.size() <= 0) {
      return data;
    }
    Iterator iterator = list.iterator();
    BudgetDatabase db = new BudgetDatabase();
    int row = 0;
    while (iterator.hasNext()) {
      Element acct = (Element) iterator.next();
      Attribute id_ = acct.attribute("id");

      Attribute alias_ = acct.attribute("alias");

      int accountId = Integer.parseInt(id_.getStringValue());
      // One database lookup per alias, all through the same BudgetDatabase.
      Account account = db.getAccount2(accountId);
      data[row][0] = account.getAccountName();
      data[row][1] = alias_.getStringValue();
      data[row][2] = account.getAccountId();
      row++;
    }
    return data;
  }

  /**
   * Appends an Alias element and saves. IO and parse failures are dropped without notice.
   */
  public static void addAlias(int acctId, String alias) {

    try {
      File aliasFile = new File(
          System.getProperty("user.home") +
          "/.homebudgetpro/fi/accountalias.xml");
      // The first alias ever added creates the document with its AliasList root.
      if (!aliasFile.exists()) {
        DocumentFactory docFactory = DocumentFactory.getInstance();
        Document doc = docFactory.createDocument();
        Element aliasList = doc.addElement("AliasList");
        Element aliasEl = aliasList.addElement("Alias");
        // The id is written as its decimal text, so 42 becomes "42", which escaping leaves
        // unchanged.
        aliasEl.addAttribute("id", StringEscapeUtils.escapeHtml("" + acctId));
        aliasEl.addAttribute("alias", StringEscapeUtils.escapeHtml(alias));
        saveDocument(doc);
        return;
      }
      String aliases = FileUtils.readFileToString(aliasFile);
      // A file that exists but is empty is left as is and the alias is not added.
      if (aliases == null || aliases.length() <= 0) {
        return;
      }
      Document doc = createReader().read(new StringReader(aliases));
      Element aliasList = doc.getRootElement();
      Element aliasEl = aliasList.addElement("Alias");
      aliasEl.addAttribute("id", StringEscapeUtils.escapeHtml("" + acctId));
      aliasEl.addAttribute("alias", StringEscapeUtils.escapeHtml(alias));
      saveDocument(doc);
    }
    catch (IOException e) {
    }
    catch (DocumentException e) {
    }
  }

  /**
   * Pretty-prints the document over the alias file. The stream is closed in finally, so it is
   * released even when writing fails.
   */
  private static void saveDocument(Document doc) throws IOException {

    FileOutputStream fo = new FileOutputStream(System.getProperty("user.home") +
                                               "/.homebudgetpro/fi/accountalias.xml");
    try {
      OutputFormat format = OutputFormat.createPrettyPrint();
      XMLWriter xmlWriter = new XMLWriter(fo, format);
      xmlWriter.write(doc);
      // Flushing pushes the writer's buffered output into the stream before close.
      xmlWriter.flush();
    }
    finally {
      fo.close();
    }
  }

  /**
   * Removes the first Alias whose id text and unescaped alias both match, then saves, even when
   * nothing matched.
   */
  public static void removeAlias(String id, String alias) throws IOException, DocumentException {

    String aliases = null;
    File aliasFile = null;
    aliasFile = new File(
        System.getProperty("user.home") +
        "/.homebudgetpro/fi/accountalias.xml");
    aliases = FileUtils.readFileToString(aliasFile);
    if (aliases == null || aliases.length() <= 0) {
      return;
    }
    Document doc = createReader().read(new StringReader(aliases));
    Element root = doc.getRootElement();

    for (Iterator it = root.elementIterator(); it.hasNext(); ) {
      Element item = (Element) it.next();

      String idval = item.attributeValue("id");
      String alval = StringEscapeUtils.unescapeHtml(item.attributeValue("alias"));
      // The id is compared as text, so "7" matches id="7" but not id="07".
      if (id.equals(idval) && alias.equals(alval)) {
        root.remove(item);
        break;
      }
    }
    saveDocument(doc);
  }

  /**
   * Finds an Alias in the same way as removeAlias and replaces its alias with the escaped
   * newAlias. The file is saved whether or not a match was found.
   */
  public static void updateAlias(String id, String alias, String newAlias) throws IOException, DocumentException {

    String aliases = null;
    File aliasFile = null;
    aliasFile = new File(
        System.getProperty("user.home") +
        "/.homebudgetpro/fi/accountalias.xml");
    aliases = FileUtils.readFileToString(aliasFile);
    if (aliases == null || aliases.length() <= 0) {
      return;
    }
    Document doc = createReader().read(new StringReader(aliases));
    Element root = doc.getRootElement();

    for (Iterator it = root.elementIterator(); it.hasNext(); ) {
      Element item = (Element) it.next();

      List attributes = item.attributes();
      String idval = item.attributeValue("id");
      String alval = StringEscapeUtils.unescapeHtml(item.attributeValue("alias"));
      if (id.equals(idval) && alias.equals(alval)) {
        Attribute attr = item.attribute("alias");
        attr.setValue(StringEscapeUtils.escapeHtml(newAlias));
        break;
      }
    }
    saveDocument(doc);
  }

  /**
   * Every read in this class goes through this reader.
   */
  private static SAXReader createReader() {

    SAXReader reader = new SAXReader();
    // the alias file never needs external entities, so none are resolved
    reader.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
      }
    });
    return reader;
  }
}
