import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Flat, single-level zip helpers that copy through 2048-byte buffers.
 */
public class ZipUtil {  
   private static Logger logger = Logger.getLogger(ZipUtil.class);
   
   /**
    * Compress all the files from an input path to an output stream an
    * with optional filter.
    * 
    * @param inputPath dir where files requiring compression exist 
    * @param zipFile output location of the zip File  (includes name of zip file)
    * @param filter optional file filter.
    */  
    public static void zip2(String inputPath, String zipFile, FilenameFilter filter){  
        // Each top-level name in inputPath becomes an entry with that bare name, so the archive
        // has no folders. Any exception is logged, the partial zip is deleted and nothing reaches
        // the caller. This covers a null list for a non-directory inputPath and a subdirectory
        // that cannot be opened as a file.
        BufferedInputStream entryBis = null;  
        FileOutputStream outStream = null;  
        ZipOutputStream zipOut = null;  
        try{  
            outStream = new FileOutputStream(zipFile);  
            zipOut = new ZipOutputStream(new BufferedOutputStream(outStream));  
      
            byte data[] = new byte[2048];  
            int count;  
            String files[] = null; 
            
            File outputDir = new File(inputPath);
            if(filter != null)
               files = outputDir.list(filter);
            else
               files = outputDir.list();
            
            for (int i = 0; i < files.length; i++){  
                if(logger.isDebugEnabled())
                  logger.debug("ZipUtil zip() adding: " + files[i] + " to " + zipFile);
                FileInputStream entry = new FileInputStream(inputPath + "/" + files[i]);  
                entryBis = new BufferedInputStream(entry, 2048);  
      
                ZipEntry fileName = new ZipEntry(files[i]);  
                zipOut.putNextEntry(fileName);  
      
                while ((count = entryBis.read(data, 0, 2048)) != -1){  
                    zipOut.write(data, 0, count);  
                }  
                entryBis.close();  
            }  
            zipOut.close();         
        } catch(Exception ioe){
           logger.error("Error occurred writing " + zipFile + ".", ioe);
           try { if(entryBis != null) entryBis.close(); } catch(IOException ce) {}
           try { if(zipOut != null) zipOut.close(); } catch(IOException ce) {}
           try { if(outStream != null) outStream.close(); } catch(IOException ce) {}
           // delete failed zip
           File z = new File(zipFile);
           z.delete();
        }
    }  
      
    /**
     * Uncompresses all the files from a zip file provided with a destination path.
     * 
     * @param inputZip the zip file to be extracted.
     * @param unZipPath the destination directory for extracted files.
     */
    public static void unzip2(String inputZip, String unZipPath) throws IOException {  
        // Writes each entry to unZipPath/entryName without creating parent directories. An
        // IOException goes to the caller.
        if(logger.isDebugEnabled())
           logger.debug("ZipUtil unzip() Unzipping " + inputZip + " to " + unZipPath);
        
        String outputFolder = unZipPath;  
        FileInputStream inStream = new FileInputStream(inputZip);  
        ZipInputStream zipIn =  new ZipInputStream(new BufferedInputStream(inStream));  
        ZipEntry entry = null;  
        byte data[] = null;
        try {
        
        while((entry = zipIn.getNextEntry()) != null) {  
           if(logger.isDebugEnabled())
              logger.debug("ZipUtil unzip() Extracting: " + unZipPath + "/" + entry);
           // skip entries whose path would leave the destination folder
           String destPath = new File(outputFolder).getCanonicalPath() + File.separator;
           // The trailing separator keeps a sibling such as /out2/x from passing a check against
           // /out.
           if(!new File(outputFolder + "/" + entry.getName()).getCanonicalPath().startsWith(destPath))
              continue;
           int count;
           data = new byte[2048];
           
           // An existing file with the same name is overwritten.
           FileOutputStream fos = new FileOutputStream(outputFolder + "/" + entry.getName());
           BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
           try {
           
           while ((count = zipIn.read(data, 0, 2048)) != -1){  
               dest.write(data, 0, count);  
           }  
           dest.flush();
           } finally {
           dest.close();
           }
           
        } 
        } finally {
        zipIn.close();
        }
        if(logger.isDebugEnabled())
           logger.debug("ZipUtil unzip() successful!");
    }  
}
