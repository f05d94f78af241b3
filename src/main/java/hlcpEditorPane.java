import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.RepaintManager;
import javax.swing.Scrollable;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Read-only HTML pane that prints itself. It splits its view tree into pages at child view
 * boundaries.
 */
class hlcpEditorPane extends JEditorPane implements Scrollable, Printable, Pageable, Serializable
{
    int linesPerPage;
    View nbv; //NodeBox traversal view
    int lineheight;
    int lineascent;
    Pager pg;
    
    /**
     * Records the y coordinate, in pane pixels, of the bottom of each page.
     */
    class Pager
    {
        Vector pageBreaks;
        Rectangle pagerRect;
        View rootView; //root of view tree we're paged on
        
        public Pager(View root, int w, int h)
        {
            rootView = root;
            pageBreaks = new Vector();
            pagerRect = new Rectangle(0, 0, w, h);
        }
        
        /**
         * Returns true if at least one child view with non-zero size lies wholly inside pgr, or a
         * leaf view at least a page tall starts on it. When a leaf view shorter than a page is cut
         * by the bottom edge, pgr.height shrinks so the page ends at that view's top. For example,
         * a page at y=0 with height 700 and a leaf at y=680 gives height 681.
         */
        private boolean recurseView(View v, Rectangle pr, Rectangle pgr)
        {
            Rectangle ppr = new Rectangle(pr);
            boolean found = false;
            
            //for each child view, compute allocated rectangle
            //if that would be cut by the page, then set the
            //page break at the y location of that rectangle
            //this may be recursive if views are
            //composed of other views
            //if the page contains at least one complete view, then
            //return true.
            
            for (int i =0; i<v.getViewCount(); i++) {
                // ppr is a copy, so child allocations never change the caller's rectangle.
                Rectangle cr = (Rectangle) v.getChildAllocation(i, ppr);
                
                // The strict < means a view that ends exactly on the bottom edge counts as cut.
                if ((cr.y >= pgr.y) &&
                (cr.y + cr.height) < (pgr.y + pgr.height)) {
                    //view is completely visible on this page
                    if((cr.width != 0) && (cr.height != 0)) {
                        found = true; //NodeBox has width
                    }
                }
                else  if ((cr.y >= pgr.y) &&
                (cr.y < pgr.y + pgr.height)) {
                    //if it is a compositie view recurse on it
                    int j = v.getView(i).getViewCount();
                    // A cut composite view is searched for a finer break. Only a leaf view moves
                    // the break.
                    if (j > 0)
                    found |= recurseView(v.getView(i), cr, pgr);
                    else if (cr.height < pagerRect.height) {
                        //set the page break
                        pgr.height = cr.y - pgr.y + 1;
                    }
                    else {
                        //at least a page tall: it fills this page and goes on on the next
                        found = true;
                    }
                }
                else {
                    //recurse and see if that view is
                    //on this page
                    found |= recurseView(v.getView(i), cr, pgr);
                }
                
            }
            
            return found;
            
        }
        
        public void paginate()
        {
            //pagerRect is the page size to break at, onePageRect will
            //be successively set to each bound
            
            Rectangle onePageRect = new Rectangle(pagerRect);
            
            // Loops while the current page still holds a complete view. The loop ends at the first
            // page past the content.
            while(recurseView(rootView, pagerRect, onePageRect)) {
                // For example, y=681 with height 700 left unchanged records a break at 1381.
                int oneBreak = onePageRect.y + onePageRect.height;
                pageBreaks.addElement(new Integer(oneBreak));
                // The next page restarts at full height from the last break.
                onePageRect.setBounds(pagerRect);
                onePageRect.y = oneBreak;
            }
            
        }
        
        /**
         * Page 0 starts at 0. Page n starts one pixel after break n-1. Returns -1 once page
         * reaches the number of breaks.
         */
        public int getPageStart(int page)
        {
            if (page == 0)
            return(0);
            else
            if(page < pageBreaks.size())
            return (((Integer)pageBreaks.elementAt(page - 1)).intValue() + 1);
            else
            return(-1);
        }
        
        /**
         * For breaks [681, 1381], page 0 is 681 high and page 1 is 700.
         */
        public int getPageHeight(int page) {
            
            if(page < pageBreaks.size()) {
                if(page==0)
                return(((Integer)pageBreaks.elementAt(page)).intValue());
                else
                return(((Integer)pageBreaks.elementAt(page)).intValue() -
                ((Integer)pageBreaks.elementAt(page - 1)).intValue());
            }
            else
            return(-1);
        }
        
        /**
         * One more than the number of breaks, which counts the final page below the last break.
         */
        public int pageCount()
        {
            return(pageBreaks.size() + 1);
        }
        
        /**
         * True only for pages with a recorded break, so the last page counted by pageCount() is
         * not reported here.
         */
        public boolean exists(int page)
        {
            if (page < pageBreaks.size())
            return(true);
            else
            return(false);
            
        }
    }
    
    
    PageFormat tbPageFormat = new PageFormat();
    hlcPrintStatus printProgress;
    String footerLeft = new String();
    String footerRight = new String();
    URL pageAsked;
    
    public hlcpEditorPane()
    {
        super();
        setEditable(false);
        setContentType("text/html");
        
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
        setEditorKit(kit);
        setDocument(doc);
        
    }
    
    
    // Moves the view one visible height; the viewport stops at the ends
    public void pageDown()
    {
        Rectangle r = getVisibleRect();
        r.y += r.height;
        scrollRectToVisible(r);
    }

    public void pageUp()
    {
        Rectangle r = getVisibleRect();
        r.y -= r.height;
        scrollRectToVisible(r);
    }

    // JEditorPane knows a page only once it has loaded it in the background, so a page asked for
    // right after another would be taken for the one still shown and not loaded
    public void setPage(URL page) throws IOException
    {
        super.setPage(page);
        pageAsked = page;
    }

    public URL getPage()
    {
        return (pageAsked != null) ? pageAsked : super.getPage();
    }

    public void scrollTo(String target)
    {
        scrollToReference(target);
    }
    
//   Keeps the scroll target from going above the top of the pane
public void scrollRectToVisible(Rectangle r) {
    if ( r.y < 0 ) r.y = 0;
    super.scrollRectToVisible( r );
}

//Turns on double buffering in this pane's repaint manager
    public void turnOnDoubleBuffering()
    {
        RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
    }

public Printable getPrintable(int pi)
{
    return this;
}

public PageFormat getPageFormat(int pi)
{
    return tbPageFormat;
}

/**
 * The scale maps the pane width onto the imageable width. Page size in pane pixels is the
 * imageable size divided by that scale. For example, a 468x648 area and a 936-pixel pane give
 * scale 0.5, wpage 936, hfpage 1296 and hpage 1219.
 */
public int getNumberOfPages()
{
    getParent().validate(); // a page that has just been loaded may not be laid out yet
    Dimension d= getSize(); // JEditorPane dimention
    double paneWidth = d.width;
    double paneHeight = d.height;
    
    double pageHeight = tbPageFormat.getImageableHeight();
    double pageWidth = tbPageFormat.getImageableWidth();
    
    double printscale = pageWidth / paneWidth;
    
    int wpage = (int) (pageWidth / printscale);
    int hfpage = (int) (pageHeight / printscale);
    int hpage = hfpage - (int)(0.06 * hfpage); //6% is an estimated size of space taken by footers
    
    // Pagination is built afresh for each job, which asks for the count before it prints, so a
    // cancelled job or a page range that stops early leaves no stale breaks.
    nbv = getUI().getRootView(this);
    pg = new Pager(nbv, wpage, hpage);
    pg.paginate();
    
    return pg.pageCount();
}

public void openPrintStatus  (hlcPrintStatus ps)
{
    printProgress = ps;
}

public int print(Graphics g1d, PageFormat pf, int pi)
throws PrinterException
{
    
    Graphics2D g = (Graphics2D)g1d;
    
    // pi is zero-based. openPrintStatus must be called before printing.
    printProgress.updateStatus (pi + 1); //interval zero=page 1
    
    RepaintManager rpm = RepaintManager.currentManager(this);
    // Double buffering stays off after printing. turnOnDoubleBuffering restores it.
    rpm.setDoubleBufferingEnabled(false);
    
    Dimension d= getSize(); // JEditorPane dimention
    double paneWidth = d.width;
    double paneHeight = d.height;
    
    double pageHeight = pf.getImageableHeight();
    double pageWidth = pf.getImageableWidth();
    
    double printscale = pageWidth / paneWidth;
    
    g.translate((int)pf.getImageableX(),(int)pf.getImageableY());
    
    int wpage = (int)(pageWidth  / printscale);
    int hfpage = (int)(pageHeight  / printscale);
    int hpage = hfpage - (int)(0.06 * hfpage); //6% is an estimated size of space taken by footers
    
    // Scaling after the translate keeps the imageable offset in printer units.
    g.scale(printscale, printscale);
    
    if (nbv == null) {
        nbv = getUI().getRootView(this);
        pg = new Pager(nbv, wpage, hpage);
        pg.paginate();
    }
    
    // The clip uses the full page height, so the footer band below hpage is drawn too.
    Rectangle pcr = new Rectangle(0, 0, wpage, hfpage);
    g.setClip(pcr);
    // Moves this page's first pixel row to the top of the clip.
    g.translate(0, -pg.getPageStart(pi));
    paint(g);
    
    //blank out the area below the page break
    g.setColor (Color.white);
    // Paints white below the break, hiding the start of the next page that paint() drew there.
    g.drawRect(
    0,
    pg.getPageStart(pi)+pg.getPageHeight(pi)+1,
    wpage,
    hfpage - pg.getPageHeight(pi)
    );
    g.fillRect(
    0,
    pg.getPageStart(pi)+pg.getPageHeight(pi)+1,
    wpage,
    hfpage - pg.getPageHeight(pi)
    );
    
    Font pageFont = new Font("SansSerif",Font.PLAIN, 10 );
    g.setFont(pageFont);
    
    int oPageFont = g.getFontMetrics().getMaxDescent();
    int hPageFont = g.getFontMetrics().getMaxAscent() + oPageFont;

    g.setColor(Color.black);
    String footerPage =new String("Page " + (pi+1));

    int fpwid = g.getFontMetrics().stringWidth(footerPage);
    int flwid = g.getFontMetrics().stringWidth(footerLeft);
    int frwid = g.getFontMetrics().stringWidth(footerRight);

    //page number centred, footers at left and right
    g.drawString(footerPage, (int)((wpage/2.0)-(fpwid/2.0)), pg.getPageStart(pi)+hfpage-oPageFont-1 );
    g.drawString(footerLeft, 0, pg.getPageStart(pi) + hfpage-oPageFont-1);
    g.drawString(footerRight,wpage - frwid - 1, pg.getPageStart(pi)+hfpage-oPageFont-1);

    // On a page with no recorded break, clears the cached pagination so the next job repaginates,
    // and closes the status display.
    if(pg.exists(pi))
    return PAGE_EXISTS;
    else {
        nbv = null;
        printProgress.dispose();
        return NO_SUCH_PAGE;
    }
    
}

public void setFooters(String fLeft, String fRight)
{
    footerLeft = fLeft;
    footerRight= fRight;
}

}
