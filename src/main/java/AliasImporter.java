/*
 * Reads alias pairs from an XML file under the user's home directory and stores them in the budget
 * database. loadAliases parses each Alias element into a two-column row of original name and
 * alias. importAliases walks those rows and inserts the alias if it is new, or loads its stored
 * record if it already exists. It then links the original name to that alias id.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AliasImporter {
  private static Logger log = Logger.getLogger(AliasImporter.class);

  /**
   * Returns one row per Alias element, with column 0 the unescaped orig attribute and column 1 the
   * unescaped alias attribute; returns null when the file is empty or missing.
   */
  private static Object[][] loadAliases() {
    try {
      String aliasXml = FileUtils.readFileToString(new File(System.getProperty("user.home") + "/.homebudgetpro/fi/alias.xml"));
      if (aliasXml == null || aliasXml.length() <= 0) {
        return null;
      }
      SAXReader reader = new SAXReader();
      Document document = reader.read(new StringReader(aliasXml));
      Element element = document.getRootElement();
      List<Element> aliases = element.elements("Alias");
      Object[][] aliasValues = new Object[aliases.size()][2];

      int i = 0;
      for (Element alias : aliases) {
        aliasValues[i][0] = StringEscapeUtils.unescapeHtml(alias.attributeValue("orig"));
        aliasValues[i][1] = StringEscapeUtils.unescapeHtml(alias.attributeValue("alias"));
        i++;
      }

      return aliasValues;
    }
    catch (FileNotFoundException e) {
      log.error("No alias file exists", e);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    catch (DocumentException e) {
      throw new RuntimeException(e);
    }
    return null;
  }

  public static void importAliases() throws SQLException {
    BudgetDatabase dataAccess = new BudgetDatabase();

    Object[][] aliases = loadAliases();
    if (aliases != null) {
      for (int i = 0; i < aliases.length; i++) {
        String rawName = aliases[i][0].toString();
        String storeAlias = aliases[i][1].toString();

        Payee payee = new Payee();
        payee.alias = storeAlias;
        if (!dataAccess.storeAliasExists(payee)) {
          dataAccess.insertStoreAlias(payee);
        }
        else {
          // An existing alias is reloaded so aliasId holds its stored id.
          payee = dataAccess.findStoreAliasByName(storeAlias);
        }

        NamedItem namedItem = new NamedItem();
        namedItem.aliasId = payee.aliasId;
        namedItem.name = rawName;
        // A raw name that is already reported as existing is not inserted again.
        if (!dataAccess.rawStoreNameExists(namedItem)) {
          dataAccess.insertRawStoreName(namedItem);
        }
      }
    }
  }

}
