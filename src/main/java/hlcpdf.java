/**
 * Reads PDF metadata through a native call. Results come back in the static pdfMetaValue, which
 * all instances share.
 */
public class hlcpdf {
    String pdfName;
    
    /* @param pdf Name of PDF file
     * @param key meta data keyword
     * @return greater than zero if found; the value is left in pdfMetaValue
     */
    private native int printMetaData(String pdf, String key);
    private static String pdfMetaValue = new String();
    
    /**
     * Constructor for hlcpdf.
     */
    public hlcpdf(String pdfN) {
        super();
        pdfName = new String (pdfN);
    }
    
    /* @param key keyword
     * @return key value corresponding to keyword
     */
    public String getKeyValue (String key) {
        // pdfMetaValue is used only when the native call reports a match.
        if (printMetaData (pdfName, key) > 0)
        return pdfMetaValue;
        else return "";
    }
    
    /* @param whichDate which of two dates to return
     * @return date of specified type, e.g. modified date
     * in form MM/DD/YY hh:mm:ss or empty string if no date present
     */
    
    public String getDate (String whichDate) {
        // A date the document does not hold reads as empty, not as a value left from before.
        String date = (printMetaData (pdfName, whichDate) > 0) ? new String (pdfMetaValue) : "";
        String downgradedDate;
        if (date.toUpperCase().startsWith("D:")) {
            // Turns D:YYYYMMDDhhmmss... into MM/DD/YY hh:mm:ss. A date cut short after the year
            // takes 01 for the month and day and 00 for the time it leaves out.
            date = date.substring (2);
            if (date.length() < 14)
                date = date + "00000101000000".substring(date.length());
            String year = new String(date.substring (0,4));
            String month = new String (date.substring (4,6));
            String day = new String(date.substring(6,8));
            String time = new String (date.substring(8,10) + ":" + date.substring(10,12) + ":" + date.substring(12,14));
            downgradedDate = new String (month + "/" + day + "/" + year.substring(2) + " " + time);
            return downgradedDate;
        }
        return "";
    }
}
