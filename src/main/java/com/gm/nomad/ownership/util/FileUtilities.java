package com.gm.nomad.ownership.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Static file helpers.
 */
public class FileUtilities {
    
    /**Checks if file contains an input search string returns boolean
     * @param infile     the file to parse
     * @param inStrToSrch     search string 
     * @return boolean     true if string found otherwise false
     * @throws IOException     when the file cannot be opened or read
     */
    public static boolean fileContainsString(File infile, String inStrToSrch) throws IOException {
        boolean strExistsFlag = false;
        FileInputStream fstream = null;
        BufferedReader br = null;
        
        try {
            fstream = new FileInputStream(infile);
            br = new BufferedReader(new InputStreamReader(fstream));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                if (strLine.indexOf(inStrToSrch) >= 0) {
                    strExistsFlag = true;
                    break;
                } else {
                    strExistsFlag = false;
                }
            }
        } catch (IOException ie) {
            // A read error goes to the caller, which cannot take it for an absent string.
            ie.printStackTrace();
            throw ie;
        } finally {
            try {
                if (br != null){
                    // Closing the reader also closes fstream; the second close and any close
                    // errors are ignored.
                    br.close();
                }
                if(fstream != null){
                    fstream.close();
                }
            } catch (IOException i) {
            }
        }
        return strExistsFlag;
    }
}
