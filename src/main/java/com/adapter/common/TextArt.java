/*
 * A draggable, resizable, rotatable text box for a RelativeLayout parent. It inflates its layout,
 * puts a placeholder string in an auto-resizing text view and wires four handle buttons: a delete
 * button, a rotate button, a zoom button and a ring. A touch on the text moves the box and shows
 * the handles. A double tap turns on text editing. Dragging the zoom handle grows or shrinks the
 * box about its centre, and dragging the rotate handle turns it about its centre. The handlers
 * share the basex/basey, margl/margt and pivx/pivy fields, which each ACTION_DOWN sets and the
 * following ACTION_MOVE events read. disableAll hides the handles again and ends editing.
 */
package com.adapter.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.arthisoftlib.AISCommon;
import com.fennera.pipcamerastudio.DashboardNewActivity;
import com.fennera.pipcamerastudio.R;

public class TextArt extends RelativeLayout
{
	public LayoutInflater mInflater;
	public AutoResizeTextView textViewArt;
	Button btndel,btnscl,btnrot,imgring;
	RelativeLayout layGroup,layBg;
	int baseh,basew,basex,basey;
	float margl,margt,startDegree;
	int pivx,pivy;
	DashboardNewActivity context;
	int size[];
	public TextArt(Activity c) 
	{
		super(c);
		context = (DashboardNewActivity)c;
		size = new AISCommon(c).getScreenSizeInPixels();
		layGroup = this;
		basex = 0;
		basey = 0;
		pivx = 0;
		pivy = 0;
		mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.textart, this, true);
		// The box starts at two thirds of size[0] by a seventh of size[1]; with size[0] of 1080 it
		// is 720 wide.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size[0]-size[0]/3,size[1]/7);
		layGroup.setLayoutParams(layoutParams);
		layBg = (RelativeLayout)getParent();
		textViewArt = (AutoResizeTextView)findViewById(R.id.textviewart);
		textViewArt.setText(getResources().getString(R.string.text));
		textViewArt.setGravity(Gravity.CENTER);
		
		// ------- Auto Text Fit --------
			textViewArt.setEnableSizeCache(true);
			textViewArt.setTextSize(400);
			textViewArt.setMinTextSize(7);
		// -------------------------------	
			
			btndel = (Button)findViewById(R.id.close);
			btnrot  = (Button)findViewById(R.id.rotate);
			btnscl = (Button)findViewById(R.id.zoom);
			imgring = (Button)findViewById(R.id.outring);
			
			textViewArt.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
				}
			});
			textViewArt.setOnTouchListener(new View.OnTouchListener() {
				// A double tap puts the text view into editing mode and clears the text only while
				// it still equals the placeholder string, so text the user typed is kept. Once the
				// view is selected, onTouch skips the whole block below, so the box can't be
				// dragged while it is being edited.
				final GestureDetector gestureDetector = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener() {
					public boolean onDoubleTap(MotionEvent ev)
					{
						textViewArt.setFocusable(true);
	            		textViewArt.setFocusableInTouchMode(true);
	            		textViewArt.setClickable(true);
	            		textViewArt.setSelected(true);
	            		textViewArt.setCursorVisible(true);
	            		if(textViewArt.getText().toString().equals(getResources().getString(R.string.text)))
	            			textViewArt.setText("");
	            		return false;
	            	}
				});
				public boolean onTouch(View v, MotionEvent event) 
				{
					boolean retval = false;
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layGroup.getLayoutParams();
					if(!textViewArt.isSelected())
					{
					    int x_cord = (int)event.getRawX();
					    int y_cord = (int)event.getRawY();
					    switch (event.getAction() & MotionEvent.ACTION_MASK) 
					    {
						     case MotionEvent.ACTION_MOVE:
							      // The new left margin is the finger's raw x minus the offset
							      // saved on ACTION_DOWN, so the box keeps its grab point under
							      // the finger. It is accepted only between minus two thirds of
							      // the box width and the parent width minus one third, so at
							      // least a third of the box stays inside the parent. For a
							      // 300-wide box in a 1080-wide parent, that range is -200 to 980.
							      if(x_cord - basex > -(layGroup.getWidth()*2/3) && x_cord -basex < layBg.getWidth()-layGroup.getWidth()/3)
							    	  layoutParams.leftMargin = x_cord -basex;
							      if(y_cord - basey >  -(layGroup.getHeight()*2/3) && y_cord -basey < layBg.getHeight()-layGroup.getHeight()/3)
							    	  layoutParams.topMargin = y_cord - basey;
							      // Large negative right and bottom margins stop those two margins
							      // from limiting the box's size when the left and top margins
							      // push it toward the parent's far edges.
							      layoutParams.rightMargin = -1000;
							      layoutParams.bottomMargin = -1000;
							      layGroup.setLayoutParams(layoutParams);
							    break;
						     case MotionEvent.ACTION_DOWN:
						    	 layBg = (RelativeLayout)getParent();
						    	 layGroup.performClick();
							     btndel.setVisibility(View.VISIBLE);
							     btnrot.setVisibility(View.VISIBLE);
							     btnscl.setVisibility(View.VISIBLE);
							     imgring.setVisibility(View.VISIBLE);
								 layGroup.bringToFront();
								 // Saves the finger's offset from the box's top-left margin, which
								 // ACTION_MOVE subtracts from later raw coordinates.
								 basex = (int) (event.getRawX() - layoutParams.leftMargin);
								 basey = (int) (event.getRawY() - layoutParams.topMargin);
							    break;
					  	}
					    layGroup.invalidate();
					    retval = gestureDetector.onTouchEvent(event);
					}
					return retval;
				}
            });
			btnscl.setOnTouchListener(new View.OnTouchListener() 
    		{
  	            @SuppressLint("NewApi")
				public boolean onTouch(View v, MotionEvent event) 
  	            {
  	                int changesW,changesH,width,height,currx,curry;
  	                int x_cord = (int)event.getRawX();
  				    int y_cord = (int)event.getRawY();
  	                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layGroup.getLayoutParams();
    				    switch (event.getAction()) 
    				    {
					        case MotionEvent.ACTION_DOWN:
						        basex = x_cord;
							    basey = y_cord;
								// Saves the size, margins and finger position at the start of the
								// drag, so every move is measured from this fixed base and not
								// from the previous move.
								basew = layGroup.getWidth();
							    baseh = layGroup.getHeight();
								margl = layoutParams.leftMargin;
								margt = layoutParams.topMargin;
							    break;
					  		case MotionEvent.ACTION_MOVE:
	
								currx = x_cord;
								curry = y_cord;
								float angle = (float)Math.toDegrees(Math.atan2(curry - basey, currx - basex));
								if(angle<0)
								    angle +=360;
								changesW = currx - basex;
								changesH = curry - basey;
								// drag distance projected onto the rotated axes of the view
								double distance = Math.sqrt(changesW*changesW + changesH*changesH);
								changesW = (int) (distance * Math.cos(Math.toRadians(angle-layGroup.getRotation())));
								changesH = (int) (distance * Math.sin(Math.toRadians(angle-layGroup.getRotation())));
								// The width changes by twice the projected drag while the left
								// margin shifts by the drag once, so the box grows about its
								// centre. Example: a base width of 300, a base margin of 50 and a
								// 40 px drag along the box's x axis give a width of 380 and a
								// margin of 10.
								width = changesW*2 + basew;
								height = changesH*2 + baseh;
								// A change is skipped when it would shrink the box while the text
								// size is already below 8 px, or when the new size is at most a
								// quarter of size[0]. The height check also uses size[0].
								if(layoutParams.width > width && textViewArt.getTextSize() < 8)
								{}
								else if(width<=size[0]/4)
								{}
								else
								{
									layoutParams.width = width;
									layoutParams.leftMargin = (int) (margl - changesW);
								}
								if(layoutParams.height > height && textViewArt.getTextSize() < 8)
								{}
								else if(height<=size[0]/4)
								{}
								else
								{
									layoutParams.height = height;
									layoutParams.topMargin = (int) (margt - changesH);
								}
								layGroup.setLayoutParams(layoutParams);//set margin so drag does not change
	  					    break;
	  				  }
	  				    layGroup.invalidate();
	  				    return true;
	  	            }
    		});
			btnrot.setOnTouchListener(new View.OnTouchListener() 
			{
			    @SuppressLint("NewApi")
				public boolean onTouch(View v, MotionEvent event) 
			    {
			      	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layGroup.getLayoutParams();
				    int[] parentLocation = new int[2];
				    ((View)getParent()).getLocationOnScreen(parentLocation);
				    // The touch point is taken relative to the parent's screen position so that it
				    // matches the pivot, which is built from margins in the parent's coordinates.
				    int x_cord = (int)event.getRawX() - parentLocation[0];
				    int y_cord = (int)event.getRawY() - parentLocation[1];
				    int currx,curry,angle;
				    switch (event.getAction() ) 
				    {
					    case MotionEvent.ACTION_DOWN:
						    startDegree = layGroup.getRotation();
						    // The pivot is the box's centre, which the view turns about, in the
						    // parent's coordinates.
						    pivx = layoutParams.leftMargin + getWidth()/2;
						    pivy = layoutParams.topMargin + getHeight()/2;
							basex = x_cord - pivx;
							// The y axis is flipped (pivy minus y) so that atan2 gives the usual
							// counter-clockwise angles.
							basey = pivy - y_cord;
						    break;
					  	case MotionEvent.ACTION_MOVE:
						    currx = x_cord - pivx;
						    curry = pivy - y_cord;
						    // Subtracting the current angle from the start angle gives a clockwise
						    // angle, which is the direction setRotation uses. Example: a grab
						    // point right of the pivot (0°) dragged to directly below it (-90°)
						    // gives 90, a quarter turn clockwise. Negative results are raised by
						    // 360, and the result is added to startDegree modulo 360.
						    angle =(int)( Math.toDegrees(Math.atan2(basey, basex)) -Math.toDegrees(Math.atan2(curry, currx)));
						    if(angle<0)
							    angle +=360;
							layGroup.setLayerType(View.LAYER_TYPE_HARDWARE,null);
						    layGroup.setRotation((startDegree+angle)%360);
						    break;
				    }
			        layGroup.invalidate();
			        return true;
			    }
			});
			btndel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)  
				{
					// Clears the activity's static selection flag and clicks the parent so its
					// click handler runs before this box is removed from it.
					DashboardNewActivity.isTextSelected=false;
					layBg = (RelativeLayout)getParent();
	    			layBg.performClick();
	    			layBg.removeView(layGroup);
				}
			});
	}
	/**
	 * Hides the handles and ends text editing. Clearing the selected state lets the text's touch
	 * listener move the box again.
	 */
	public void disableAll()
	{
		btndel.setVisibility(View.INVISIBLE);
		btnrot.setVisibility(View.INVISIBLE);
		btnscl.setVisibility(View.INVISIBLE);
		imgring.setVisibility(View.INVISIBLE);
		textViewArt.setCursorVisible(false);
	    textViewArt.setSelected(false);
	    textViewArt.setFocusable(false);
	    textViewArt.setFocusableInTouchMode(false);
	    textViewArt.setClickable(false);
	}
	public void setTextGrevity(int g)
	{
		textViewArt.setGravity(g);
	}
	public void setShadow(float r, float x, float y, int c)
	{
		textViewArt.setShadowLayer(r, x, y, c);
	}
	
	private void setFont(Typeface tf)
	{
		// Resets the typeface to the default normal style before applying the new one, then calls
		// reAdjust on the text view after the font change.
		textViewArt.setTypeface(null, Typeface.NORMAL);
		textViewArt.setTypeface(tf);
		textViewArt.reAdjust();
	}
	public void setFont(String fontPath)
	{
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
		setFont(tf);
	}
	public void setTextColor(int color)
	{
		textViewArt.setTextColor(color);
	}
	public TextPaint getPaint()
	{
		return textViewArt.getPaint();
	}
	public void setGradient(int color1, int color2)
	{
		   // The gradient runs top to bottom over the text view's height at the time of this call.
		   // A later resize doesn't change the shader; calling this again builds a new one.
		   Shader textShader=new LinearGradient(0, 0, 0, textViewArt.getHeight(),
		      new int[]{color1,color2},
		      new float[]{0,1}, Shader.TileMode.CLAMP);
		   textViewArt.getPaint().setShader(textShader);
	}
	public void setstyle(Typeface tf) {
		textViewArt.setTypeface(tf);
	}
	
	public Typeface getstyle() {
		return textViewArt.getTypeface();
	}
	public void setColorText(int i) {
		textViewArt.setTextColor(i);
		
	}
}
