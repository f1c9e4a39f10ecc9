/*
 * Places one invisible map marker per dealer and draws an info balloon for the last tapped one.
 * The constructor turns each DealerVO's degrees into microdegree GeoPoints and builds the item
 * list. populate() then lets the map read that list through size() and createItem(). onTap stores
 * the tapped item and point in shared fields, and draw() paints the balloon from those fields. A
 * second tap on the same point finds the matching DealerVO and starts the supplied Intent with it.
 * onTap uses the MapView saved by draw(), so at least one draw must come before a tap.
 */
package com.gm.nomad.ownership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.gm.nomad.ownership.vo.DealerVO;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem>
{
    /**
     * Static log tag that draw and onTap overwrite. It is shared by every instance of this
     * overlay.
     */
    private static String METHOD_NAME = "";
    private Drawable marker = null;
    private List<OverlayItem> items = new ArrayList<OverlayItem>();
    /**
     * Starts with a null point, so draw() paints no balloon until an item is tapped.
     */
    private OverlayItem currentOi = new OverlayItem(null, null, null);
    // Point of the last tapped item.
    GeoPoint currentGeoPoint = new GeoPoint(0, 0);
    /**
     * Kept so a tapped item can be traced back to its full dealer record by name and address.
     */
    protected ArrayList<DealerVO> alDealerVO = null;
    protected Intent whereAmIIntent = null;
    AlertDialog alert = null;
    AlertDialog.Builder builder = null;
    private boolean ballonShown = false;
    private final int mRadius = 5;
    MapController mapController = null;
    MapView mv = null;

    private Context mContext;

    public MyItemizedOverlay(Drawable defaultMarker, Context context,
                             ArrayList<DealerVO> alVo, Intent WhereAmIIntent)
    {
        // boundCenterBottom anchors the marker's bottom centre on the point, so the pin tip sits
        // on the dealer's location.
        super(boundCenterBottom(defaultMarker));
        this.mContext = context;
        this.whereAmIIntent = WhereAmIIntent;
        this.marker = defaultMarker;
        //This is to remove the actual icon drawing ..
        marker.setAlpha(0);
        alDealerVO = alVo;
        Double lat = 0.0;
        Double lng = 0.0;
        for(DealerVO vo:alVo)
        {
        	 lat = new Double(vo.getLatitude());
        	 // GeoPoint takes integer microdegrees, e.g. latitude 42.331427 becomes 42331427 after
        	 // scaling by 1E6 and intValue().
        	 lat = lat * 1E6;
        	 lng = new Double(vo.getLongitude());
        	 lng = lng * 1E6;
        	 GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
        	 items.add(new OverlayItem(point, vo.getDealerName(), vo.getAddressLine1()));
        }
        // populate() must run after the list is filled; it makes the base class read size() and
        // createItem() for every item.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i)
    {
        return items.get(i);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
        METHOD_NAME = "draw";
        // The shadow pass is always drawn as the main pass; the caller's shadow flag is ignored.
        super.draw(canvas, mapView, false);
        boundCenterBottom(marker);
        GeoPoint geoPoint = new GeoPoint(currentGeoPoint.getLatitudeE6(), currentGeoPoint.getLongitudeE6() );

        // check the balloon position against the center of the map view
        mv = mapView;
        // The horizontal centre decides which side check below runs; those checks only log and
        // leave the balloon's position unchanged.
        int mapWidth = mapView.getWidth();
        int ctrHoriz = mapWidth/2;


        Point point = new Point();
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);

        Paint backPaint = new Paint();
        backPaint.setARGB(0, 0, 0, 0);
        backPaint.setAntiAlias(true);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        // With SRC mode, the fully transparent backPaint replaces the pixels it covers, so the
        // balloon rectangle clears the map to transparent there.
        backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        try
        {
            if(currentOi.getPoint() != null)
            {
                Projection projection = mapView.getProjection();
                projection.toPixels(geoPoint, point);

                // Check whether the ballon is positioned too far left or not ...
                if (point.x < ctrHoriz)
                {
                	int xpoint = point.x -220;
                	if(((mapWidth/2) - Math.abs(xpoint)) < 220) {
                		System.out.println("too far left");
                	} else {
                		System.out.println("not too far left");
                	}
                }
                // Check whether the ballon is positioned too far right or not ...
                else if (point.x > ctrHoriz)
                {
                	int xpoint = point.x +220;
                	if( (((mapWidth/2) + Math.abs(xpoint)) > 220) ) {
                		System.out.println("too far right");
                	} else {
                		System.out.println("not too far right");
                	}
                }
                // drop this pin point in par with the center ....
                else {
                	System.out.println("measure from pin point");
                }

                // draw ballon
                RectF backRect = new RectF(point.x + 5 - 220, point.y - 60 - 15,
                        point.x + 220, point.y + 5  - 15);

                canvas.drawRoundRect(backRect, 5, 5, backPaint);

                Float titleTxtSize = new Float(24);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(titleTxtSize);

                // first line : DEALER TITLE
                String s = "";
                // Only the part of the title before the first "(" is shown, e.g. "Smith Chevrolet
                // (Service)" gives "Smith Chevrolet ".
                boolean bChek = currentOi.getTitle().contains("(");
                System.out.println("check bool : " + bChek);
                if(bChek) {
                	int parenIndex = currentOi.getTitle().indexOf("(", 0);
                	s = currentOi.getTitle().substring(0, parenIndex);
                	System.out.println("substr : " + s);
                	System.out.println("check int : " + parenIndex);
                } else {
                	s = currentOi.getTitle();
                }

                canvas.drawText(toTitleCase(s) , point.x + 10 - 220, (point.y - 22) - 25, paint);

                // arrow next to the title
                Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.che_arrow_9x13);
                canvas.drawBitmap(b, point.x + 10 + 160, (point.y - 25) - 25 , null);

                // second line : address

                paint.setTextSize(new Float(18));
                // The snippet is the dealer's first address line, set in the constructor.
                canvas.drawText(toTitleCase((currentOi.getSnippet())), point.x + 10 - 220, (point.y -10) - 12, paint);

                // draw triangle
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2);
                paint.setColor(Color.BLACK);

                // The triangle's base is 20px above the pin, and its apex lands at (x+10, y) after
                // the offset.
                Path path = new Path();
                path.moveTo(0, -20);
                path.lineTo(20, -20);
                path.lineTo(10, 0);
                path.close();
                path.offset(point.x, point.y);

                canvas.drawPath(path, paint);

            }
        } catch (Exception e)
        {
            Log.e(METHOD_NAME, e.getMessage());
        }

    }

    protected boolean onTap(int i)
    {
        METHOD_NAME = "onTap";

        // The first tap on an item centres the map on it and records its point. A second tap on an
        // item with the same coordinates opens the dealer details.
        currentOi = items.get(i);
        if(currentOi.getPoint() != null) {

        	GeoPoint geoPoint = new GeoPoint(currentOi.getPoint().getLatitudeE6(), currentOi.getPoint().getLongitudeE6());
        	// mv is only set in draw(), so this relies on the overlay having been drawn before any
        	// tap.
        	this.mapController = mv.getController();
        	mapController.animateTo(currentOi.getPoint());
            // if prev point is equal to the new point, open the dealer details
            if (geoPoint.getLatitudeE6() == currentGeoPoint.getLatitudeE6() && geoPoint.getLongitudeE6() ==
                    currentGeoPoint.getLongitudeE6())
            {
                String snippet = items.get(i).getSnippet().toString();
                String title = items.get(i).getTitle().toString();
                int iterator = -1;
                // Finds the dealer index by trimmed address and case-insensitive name. If nothing
                // matches, the loop runs to the end and iterator is left at the last index.
                for(DealerVO tmpVo : alDealerVO)
                {
                	iterator++;
                	if(tmpVo.getAddressLine1().trim().equals(snippet.trim()) && tmpVo.getDealerName().equalsIgnoreCase(title))
                	{
                		break;
                	}
                }
                
                try
                {
                    // Show dealer detailed info
                    this.whereAmIIntent.putExtra("objDealer", alDealerVO.get(iterator));
                    mContext.startActivity(whereAmIIntent);
                    // The tap counts as handled whether or not the activity starts.
                    return (true);
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	return (true);
                }
            }

            // remember the tapped point; the balloon is drawn for it
            currentGeoPoint = new GeoPoint(currentOi.getPoint().getLatitudeE6(), currentOi.getPoint().getLongitudeE6());
            // Once set, this flag stays true.
            ballonShown = true;
        }
        return (true);
    }

    /**
     * Together with createItem, this tells the base class how many markers populate() reads.
     */
    public int size()
    {
        return (items.size());
    }

    /**
     * Lower-cases the string, restores the four brand spellings, and cuts it to 28 characters plus
     * "...". It then capitalizes each whitespace-separated word and puts a space after every word,
     * including the last. For example, "SMITH CHEVROLET OF SPRINGFIELD" (30 characters) becomes
     * "Smith Chevrolet Of Springfie... ". An empty string yields "".
     */
    private String toTitleCase(String str) {

        StringBuffer sb = new StringBuffer();
        String strHigh = str.toLowerCase();
        strHigh = strHigh.replace("gmc", "GMC");
        strHigh = strHigh.replace("buick", "Buick");
        strHigh = strHigh.replace("cadillac", "Cadillac");
        strHigh = strHigh.replace("chevrolet", "Chevrolet");
        strHigh = strHigh.length() > 28 ? strHigh.substring(0, 28) + "..." : strHigh;
        StringTokenizer strTitleCase = new StringTokenizer(strHigh);
        while(strTitleCase.hasMoreTokens())
        {
           String thisWord = strTitleCase.nextToken();
           sb.append(thisWord.substring(0, 1).toUpperCase() + thisWord.substring(1) + " ");
        }
     return sb.toString();
    }

    // Hit test for one particular point (ie. tapPoint)
    @Override
    protected boolean hitTest(OverlayItem item, Drawable marker, int hitX, int hitY)
    {
        // Both branches use the default hit test, so ballonShown does not change which taps hit a
        // marker.
        if(ballonShown)
        {
            return super.hitTest(item, marker, hitX, hitY);
        }
        else {
            return super.hitTest(item, marker, hitX, hitY);
        }
    }
}
