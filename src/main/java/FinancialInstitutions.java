/*
 * Keeps the institution list from fi.xml under .homebudgetpro/fi in the user's home folder as a
 * static Vector of AccountRecords. Every public method loads the file on first use, while the
 * Vector is null, and addInstitution and replaceInstitution write the whole list back after
 * changing it. XML elements map to record fields as BROKERID to name, ID to institution, FIID to
 * number, NAME to memo, ORG to balance and URL to routing, matched ignoring case on load. Saving
 * is refused once loading hit a parse error or an existing file that could not be read.
 */
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class FinancialInstitutions
{
    private static Logger logger = Logger.getLogger(FinancialInstitutions.class);

    /**
     * Null means not yet loaded; any load attempt leaves it non-null, so a failed load is not
     * retried.
     */
    private static Vector institutions = null;

    /**
     * Set only by loadInstitutions and never cleared; it stops saveInstitutions from writing a
     * list that could not be read over the file.
     */
    private static boolean loadFailed = false;

    private static void loadInstitutions()
    {
        try
        {
            // Created before reading so a failure still leaves an empty or partly filled list
            // rather than null.
            institutions = new Vector();

            File file = new File(System.getProperty("user.home") + "/.homebudgetpro/fi/fi.xml");
            String content = FileUtils.readFileToString(file);

            SAXReader reader = new SAXReader();

            // external entities resolve to nothing
            reader.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });

            StringReader stringReader = new StringReader(content);
            Document doc = reader.read(stringReader);
            Element elem = doc.getRootElement();

            // Each child of the root becomes one record; child elements with other names are
            // ignored and a missing one leaves that field unset.
            for (Iterator iter = elem.elementIterator(); iter.hasNext();)
            {
                Element element = (Element)iter.next();

                AccountRecord rec = new AccountRecord();

                List names = element.elements();

                for (Element ele : (List<Element>)names)
                {
                    Element name = ele;

                    if (name.getQualifiedName().equalsIgnoreCase("brokerid"))
                    {
                        rec.setName(name.getStringValue());
                    }
                    else if (name.getQualifiedName().equalsIgnoreCase("id"))
                    {
                        rec.setInstitution(name.getStringValue());
                    }
                    else if (name.getQualifiedName().equalsIgnoreCase("fiid"))
                    {
                        rec.setNumber(name.getStringValue());
                    }
                    else if (name.getQualifiedName().equalsIgnoreCase("name"))
                    {
                        rec.setMemo(name.getStringValue());
                    }
                    else if (name.getQualifiedName().equalsIgnoreCase("org"))
                    {
                        rec.setBalance(name.getStringValue());
                    }
                    else if (name.getQualifiedName().equalsIgnoreCase("url"))
                    {
                        rec.setRouting(name.getStringValue());
                    }
                }

                institutions.addElement(new AccountRecord(rec));
            }

            stringReader.close();
        }
        catch (DocumentException ex)
        {
            logger.error("FIUtil.loadFIList() document exception parsing fi.xml", ex);
            loadFailed = true;
        }
        catch(IOException ex)
        {
            logger.error("FIUtil.loadFIList() io exception opening fi.xml", ex);
            // A missing file counts as a first run: loadFailed stays false and a later save
            // creates the file, while an existing file that cannot be read blocks saving.
            loadFailed = new File(System.getProperty("user.home") + "/.homebudgetpro/fi/fi.xml").exists();
        }
    }

    /**
     * Matches when the given record's number equals a stored number, or its memo equals a stored
     * memo, ignoring case; null or empty values on the given record never match. Number "" with
     * memo "north bank" matches a stored memo "North Bank".
     */
    public static boolean isDuplicate(AccountRecord rec)
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        String name = rec.getNumber();
        String memo = rec.getMemo();

        for (AccountRecord account : (Vector<AccountRecord>) institutions)
        {
            if (name != null && name.length() > 0 && name.equalsIgnoreCase(account.getNumber()))
            {
                return true;
            }
            else if (memo != null && memo.length() > 0 && memo.equalsIgnoreCase(account.getMemo()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the non-null memos sorted, duplicates kept, behind a "<Select Institution>" entry at
     * index 0; two memos give three elements, none gives only the prompt.
     */
    public static Object[] getInstitutionNames()
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        ArrayList list = new ArrayList();

        for (AccountRecord account : (Vector<AccountRecord>) institutions)
        {
            if (account.getMemo() != null)
            {
                list.add(account.getMemo());
            }
        }

        java.lang.Object[] arr = list.toArray();

        Arrays.sort(arr);

        java.lang.Object[] arr2 = new Object[arr.length + 1];

        arr2[0] = "<Select Institution>";

        System.arraycopy(arr, 0, arr2, 1, arr.length);

        return arr2;
    }

    /**
     * Exact, case-sensitive memo match returning the first stored record itself, or null; fi must
     * be non-null since equals is called on it.
     */
    public static AccountRecord findInstitution(String fi)
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        for (AccountRecord account : (Vector<AccountRecord>) institutions)
        {
            if (fi.equals(account.getMemo()))
            {
                return account;
            }
        }

        return null;
    }

    public static void replaceInstitution(AccountRecord oldRec, AccountRecord newRec)
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        // Vector.remove drops the first element equal to oldRec by its equals method and does
        // nothing if none is; newRec is appended either way, so it moves to the end.
        institutions.remove(oldRec);
        institutions.addElement(newRec);

        saveInstitutions();
    }

    public static void addInstitution(AccountRecord rec)
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        // No duplicate check is made here.
        institutions.addElement(rec);

        saveInstitutions();
    }

    private static void saveInstitutions()
    {
        if (institutions == null)
        {
            loadInstitutions();
        }

        if (loadFailed)
        {
            logger.error("FIUtil.saveFIList() fi.xml could not be read, not overwriting it");
            return;
        }

        File oldFile = new File(System.getProperty("user.home") + "/.homebudgetpro/fi/fi.xml");
        File tmpFile = new File(System.getProperty("user.home") + "/.homebudgetpro/fi/fi.xml.tmp");

        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<OFX>\n");

        for (AccountRecord account : (Vector<AccountRecord>)institutions)
        {
            StringBuffer b = new StringBuffer();

            b.append("<INSTITUTION>\n");

            // Null fields become empty elements, and every value is XML-escaped so markup
            // characters do not break the file.
            String name = account.getName() == null ? "" : account.getName();
            String org = account.getInstitution() == null ? "" : account.getInstitution();
            String fiid = account.getNumber() == null ? "" : account.getNumber();
            String memo = account.getMemo() == null ? "" : account.getMemo();
            String balance = account.getBalance() == null ? "" : account.getBalance();
            String url = account.getRouting() == null ? "" : account.getRouting();

            b.append("<BROKERID>" + StringEscapeUtils.escapeXml(name) + "</BROKERID>\n");
            b.append("<ID>" + StringEscapeUtils.escapeXml(org) + "</ID>\n");
            b.append("<FIID>" + StringEscapeUtils.escapeXml(fiid) + "</FIID>\n");
            b.append("<NAME>" + StringEscapeUtils.escapeXml(memo) + "</NAME>\n");
            b.append("<ORG>" +  StringEscapeUtils.escapeXml(balance) + "</ORG>\n");
            b.append("<URL>" + StringEscapeUtils.escapeXml(url) + "</URL>\n");
            b.append("</INSTITUTION>\n");

            buff.append(b.toString());
        }

        buff.append("</OFX>");

        try
        {
            // Writing the temporary file first means a failed write leaves fi.xml untouched; the
            // old file is deleted and replaced only after the new content is written.
            FileUtil.writeFileBytes(buff.toString().getBytes(), tmpFile);
            oldFile.delete();
            if (!tmpFile.renameTo(oldFile))
            {
                logger.error("FIUtil.saveFIList() could not rename " + tmpFile + " to fi.xml");
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}//class FinancialInstitutions
