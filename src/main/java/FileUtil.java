/*
 * Static helpers for whole-file byte copying, directory clearing, CSV export and choosing a save
 * file name. copyFileToDirectory reads a file fully into memory through readFileBytes and writes
 * it out with writeFileBytes. writeCsv also uses writeFileBytes, after building its whole text as
 * one string. chooseFileName shows an AWT FileDialog on non-Windows platforms and a JFileChooser
 * on Windows.
 */
import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * General utilities for working with file I/O.
 */
public final class FileUtil {
  /**
   * Copies the file into directory under the name given by fileType, not the source name; e.g.
   * directory "/tmp" and fileType "a.db" write "/tmp/a.db".
   */
  public static void copyFileToDirectory(String fileName, String fileType, String directory) throws IOException {
    File sourceFile = new File(fileName);
    long fileSize = sourceFile.length();
    
    byte[] fileBytes = readFileBytes(fileName, fileSize);
    
    if(!directory.endsWith("/")) {
      directory = directory + "/";
    }

    File destinationFile = new File(directory + fileType);
    writeFileBytes(fileBytes, destinationFile);
  }
  
  public static byte[] readFileBytes(String fileName, long fileSize) throws IOException {
    InputStream is = new FileInputStream(fileName);
    // The size is cast from long to int, so the whole file must fit in one array.
    byte[] buf = new byte[(int) fileSize];
    try {
      int offset = 0;
      int numRead = 0;
      // A read may return fewer bytes than asked, so the loop keeps reading until the buffer is
      // full or the stream ends with -1; if the file is shorter than fileSize, offset stays short
      // and an IOException is thrown.
      while (offset < buf.length && (numRead = is.read(buf, offset, buf.length - offset)) >= 0) {
        offset += numRead;
      }
      if (offset < buf.length) {
        throw new IOException("Could not completely read file " + fileName);
      }
    }
    finally {
      is.close();
    }
    
    return buf;
  }

  public static void writeFileBytes(byte[] buffer, File file) throws IOException {
    FileOutputStream outputStream = null;

    try {
      outputStream = new FileOutputStream(file);
      outputStream.write(buffer);
    }
    finally {
      if (outputStream != null) {
        outputStream.close();
      }
    }
  }
  
  /**
   * Deletes only the direct children; File.delete fails on a non-empty directory, so nested
   * directories that still hold files remain, and delete failures are ignored.
   */
  public static void deleteDirectoryContents(String directory) {
    File dir;
    File[] children;

    dir = new File(directory);
    if (dir.isDirectory()) {
      children = dir.listFiles();
      for (File child : children) {
        child.delete();
      }
    }
  }
  
  /**
   * Every field is followed by a comma, the last one too, so columns a and b give the header line
   * "a,b,"; only fields that contain a comma are wrapped in quotes.
   */
  public static void writeCsv(String fileName, Object[] columns, Object[][] values) throws IOException {   
    String headerString = "";
    
    for (int i = 0; i < columns.length; i++) {
      Object columnName = columns[i];
      String columnString = columnName.toString();

      if (columnString.contains(",")) {
        columnString = "\"" + columnString + "\"";
      }

      headerString = headerString + columnString + ",";
    }

    headerString += "\n";
    String rowString = "";

    for (int i = 0; i < values.length; i++) {
      rowString = "";

      // Cells are read up to columns.length, so each row must have at least that many entries.
      for (int j = 0; j < columns.length; j++) {
        Object value = values[i][j];
        // Report rows hold empty (null) cells, e.g. the business report's spacer and total rows;
        // they are written as empty fields, as the PDF prints them as empty text.
        String valString = value == null ? "" : value.toString();

        if (valString.contains(",")) {
          valString = "\"" + valString + "\"";
        }

        rowString = rowString + valString + ",";
      }
      headerString = headerString + rowString + "\n";
    }

    File f = new File(fileName);
    FileUtil.writeFileBytes(headerString.getBytes(), f);    
  }
    
  /**
   * Pops up the file selection dialog and returns the name of the
   * selected file or null if the user chose cancel.
   * @return the chosen file name or null
   */
  public static String chooseFileName(JFrame parent, String dialogName, String fileType) {
    String fileName = null;

    if(!PlatformUtil.isWindows()) {
      System.setProperty("apple.awt.fileDialogForDirectories", "false");
      FileDialog dialog = new FileDialog(parent, dialogName, FileDialog.SAVE);
      dialog.setFilenameFilter(new ExtensionFilter(fileType));
      dialog.setVisible(true);
      // If the dialog is cancelled, the directory or file is null and the method returns null.
      if(dialog.getDirectory() != null && dialog.getFile() != null) {
        fileName = dialog.getDirectory() + dialog.getFile();
      }
    }
    else {
      JFileChooser fileChooser = new JFileChooser();
      ExtensionFileFilter filter = new ExtensionFileFilter(fileType, dialogName);
      fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fileChooser.setFileFilter(filter);
      int returnVal = fileChooser.showSaveDialog(parent);
      
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        fileName = fileChooser.getSelectedFile().getPath();
      }
    }
    
    return fileName;
  }
}
