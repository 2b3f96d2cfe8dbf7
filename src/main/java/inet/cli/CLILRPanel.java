/*
 * Lays out two components side by side on a null-layout AWT panel, with a divider between them
 * whose position comes from pfLeft. setComponent must supply both sides before layout, and
 * initialize loads the divider images and fixes the divider width. mouseMoved sets hitZone, which
 * press and release then read: zone 1 drags the divider, and zone 2 toggles the left component on
 * a double click. paint draws the divider only after initialize has loaded its images.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;

public class CLILRPanel extends Panel
{
/**
 * Below 1 this is a fraction of the free width; larger values are a left width in pixels.
 */
private float pfLeft = 0.3f;
private Component compL;
private Component compR;
private Image splitImage;
private Image splitImageLeft;
private Image splitImageRight;
private boolean hasLeft = true;
private int pressX;
private int cursorType = Cursor.DEFAULT_CURSOR;
private int splitSpace = 4;
/**
 * 0 is outside the divider, 1 is the drag area and 2 is the toggle button area.
 */
private int hitZone;
/**
 * Stays 0 until initialize succeeds, and mouseMoved then treats the whole divider as a resize
 * area.
 */
private int centerY;
private int splitY;

public static final int iEDGE = 6;

public CLILRPanel(float pfLeft) {
	super(null);
	// Without this, processMouseEvent and processMouseMotionEvent would get no events, since no
	// listeners are registered.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	this.pfLeft = pfLeft;
	centerY = 0;
	}


public void doLayout() {
	int        i
			   ,l;
	float      f;
	Dimension  d = getSize();
	int        d_height = d.height
			   ,d_width = d.width;
	int        x       =            iEDGE
	           ,y       =            iEDGE
			   ,rightX  =          d_width - iEDGE;
	
	int        height   = d_height - (y << 1);

	if (compL.isVisible()){
		// Width left for both components. For example, a width of 400 gives rightX 394, so l is
		// 394 - 6 - 4 = 384, and pfLeft 0.3 gives i = 115.
		l        =         rightX  -  iEDGE  - splitSpace;

		f        =   this.pfLeft;
		// pfLeft below 1 is a fraction of the free width, otherwise a width in pixels
		i        =       (int) (f < 1.0f ? l * f      : f);
		compL.setBounds(           x,  y, i,height);
		x       +=                                   i + splitSpace;
		}
	else if (hasLeft) {
		x                        +=          splitSpace;
		}

	compR.setBounds(           x,  y, rightX - x,height);
	}

public Dimension getMinimumSize() {
	return getPreferredSize();
	}

public Dimension getPreferredSize() {
	int        dm_height
	          ,dm_width
	          ;
	Dimension  d;
	d        = compL .getPreferredSize();
	dm_height= d     .height;
	dm_width = d     .width;
	d        = compR .getPreferredSize();
	// Widths add up, plus the divider, while the height is the taller of the two.
	dm_width+= d     .width + splitSpace;
	if(dm_height   <  d     .height)
               dm_height =   d.height;
	return new Dimension(dm_width + (iEDGE    << 1), dm_height + (iEDGE      << 1));
	}

public void initialize() {
	hasLeft = compL.isVisible();
	if (hasLeft) {
		int width;
		Image splitImg = null
				, leftImg = null
				, rightImg = null
				,scaledImg;
		char cBK = CLITool.cBK;
		try {
			splitImg = InetC.readImage(this, InetC.addToLDir("inet/bk/splitgif.jpg", cBK));
			leftImg = InetC.readImage(this, InetC.addToLDir("inet/bk/splitlgif.gif", cBK));
			rightImg = InetC.readImage(this, InetC.addToLDir("inet/bk/splitrgif.gif", cBK));
			}
		catch (Exception e) {
			}
		// If any image fails to load, the default splitSpace stays and no divider is painted.
		if (splitImg == null || leftImg == null || rightImg == null)
			return;
		width = splitImg.getWidth(this);
		// Only images wider than 1 and narrower than 12 pixels are used, and they are stretched to
		// the inner height.
		if (width > 1 && width < iEDGE *2) {
			scaledImg = InetC.imageScaled(this, splitImg, width, getSize().height - iEDGE * 2, 0.0f);
			splitSpace = width;
			splitImage = scaledImg;
			splitImageLeft = leftImg;
			splitImageRight = rightImg;
			// Uses the current size, so the panel must already be sized when initialize runs.
			centerY = getSize().height / 2;
			splitY = centerY - (leftImg.getHeight(this) / 2);
			}
		}
	}

private int leftEnd() {
	if (compL.isVisible()) {
		float f = pfLeft;
		int   x = iEDGE;

		// Returns the x where the divider starts, matching the position doLayout gives it.
		x += (int) (f > 1.0f ? f : (getSize().width - (x << 1) - splitSpace) * f);
		return x;
		}

	return 0;
	}

private void mouseMoved(MouseEvent e) {
	int   i;
	int   x = e.getX();
	int   c = Cursor.DEFAULT_CURSOR;
	int   left = leftEnd();

	if (x >= left && x <= left + splitSpace) {
		int   cy = centerY;
		

		hitZone = 1;
		// Drag l/r edge

		if (left < 2) {
			c = Cursor.HAND_CURSOR;
			hitZone = 2;
			}
		else if (cy < 2)
			c = Cursor.E_RESIZE_CURSOR;
		// near the split button: click toggles the left panel
		else if ((i = e.getY()) >= cy - 50 && i <= cy + 50) {
			c = Cursor.HAND_CURSOR;
			hitZone = 2;
			}
		else
			c = Cursor.E_RESIZE_CURSOR;
		}
	else
		hitZone = 0;

	if (cursorType != c) {
		setCursor(new Cursor(c));
		cursorType = c;
		}

	}

private void mouseReleased(MouseEvent e) {
	Dimension dm;
	float     f;
	float     newPf;
	int       maxX
			 ,cx;
	int       i
			 ,cu;
	boolean   pixels;

	if ((cu = hitZone) == 0)
		return;

	if (cu == 1) {
		dm   = getSize();
		maxX = dm.width - splitSpace - iEDGE*2      ;

		i    = e.getX();
		cx   = i - pressX;

		f    = pfLeft;
		// Adds the drag distance as a fraction or in pixels. With pfLeft 0.3, a 40-pixel drag and
		// maxX 388, this gives 0.403.
		newPf=f +(!(pixels= (f > 1.0f))?cx  /(float)maxX : cx);

		if (pixels) {
			// An out-of-range result leaves pfLeft unchanged, and hitZone is not cleared.
			if (   newPf < 10.0f
			   || (newPf > (dm.width
                                   -50
					)
				  )
				)
				return;
			}
		else if (   newPf <  .02f
			    || newPf  >  .98f
			)
			return;

		pfLeft  =            newPf;
		invalidate();
		}
	else {
		// A single click on the button does nothing.
		if (e.getClickCount() < 2)
			return;
		invalidate();
		compL.setVisible(!compL.isVisible());
		}
	// Runs doLayout again with the new pfLeft or the new visibility.
	validate();
	cursorType = Cursor.DEFAULT_CURSOR;
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	hitZone = 0;
	}


public void paint(Graphics g) {
	Image image;
	if (!hasLeft || (image = splitImage) == null)
		return;

	int
			  iEdge = iEDGE
		     ,left ;
	Image lImg = null; //image for split button;
	if(compL.isVisible()){
		left  = leftEnd();
		lImg  =   splitImageLeft; }
	 else {      left  =   iEdge; lImg = splitImageRight; }

	g.drawImage(image, left, iEdge, this);
	// Draws the button image 2 pixels inside the divider.
	g.drawImage(lImg    ,left+2 ,splitY  ,this);
}

protected void processMouseEvent(MouseEvent e) {
	if (!hasLeft)
		return;
	switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			// pressX is set only over the divider, and the drag delta is measured from it on
			// release.
			if (hitZone > 0)
				pressX = e.getX();
			return;
		case MouseEvent.MOUSE_RELEASED:
			mouseReleased(e);
			return;
		case MouseEvent.MOUSE_EXITED:
			if (hitZone != 0)
				setCursor(new Cursor(cursorType = Cursor.DEFAULT_CURSOR));
			return;
		}
	}

protected void processMouseMotionEvent(MouseEvent e) {
	if (!hasLeft)
		return;
	switch (e.getID()) {
		case MouseEvent.MOUSE_MOVED:
			mouseMoved(e);
			break;
		}
	}

public void setComponent(Component c, boolean left) {
	if (left) {
		compL = c;
		// The left side starts hidden.
		compL.setVisible(false);
		}
	else
		compR = c;
	add(c);
	}

public void update(Graphics g) {
	// Painting directly skips the default background clear.
	paint(g);
	}
}
