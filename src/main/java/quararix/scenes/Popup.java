package quararix.scenes;

import quararix.Quararix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;

import org.dvb.ui.FontFactory;

public class Popup extends Quararix implements Runnable {
	
	private Thread thread;
	public boolean ready =  false; 
	private boolean running = false;
	
	float toadx = 0;
	float toady = -540;
	
	float toadeasing = 0.2f;
	
	float targetX = 0;
	public float targetY = 168;
	
	Font fontTitle;
	Font fontDescription;
	
	int menux = 0;
	int menuy = 0;
	
	int infox = 0;
	int infoy = 0;
	
	long timeIndexPopup;
	long timeIndexMenu;
	long timeIndexInfo;
	
	public static boolean popup = false;
	public static boolean info	= false;
	
	long firstCountPopup	= 0;
	long firstCountMenu		= 0;
	long firstCountInfo		= 0;
 				
	int menuXPosition = 0;
	int menuInitialPosition = 0;
	
	public int runningPosition = 0;
	
	int picCount 	= 24;
	int picWidth 	= 0;
	
	Image menuImg;
	
	int menuHeight;
	int menuWidth;
	int menuX[];
	public String partSelectedTitle[][];
	
	int	flip;
	
	float alphaFill = 0;
	Color bgFill;
	float alphaDark = 0.5f;
	
	public boolean ready() {
		return ready;
	}
	
	public void load(){
		start();
	}
	
	public void start () {
		debug("Popup():: thread start");
		
		// Each row holds a title, a description and a number string; draw shows columns 0 and 1 of
		// the row at runningPosition.
		String parts[][] = {
				{"TRSi Logo",				"Made especially for Metal Skin Slidetro",									    "1"},
				{"Recursion", 				"Made for GP2X Twistro",														"2"},
				{"TRSi Skull", 				"Use the color keys to control the eyes",										"3"},
				{"Metal Skin Slidetro", 	"Metalskin Slidetro",															"4"},
				{"WREN Test Pilot", 		"GFX inspired by patch for TRSi secret project \"WREN\"", 						"5"},
				{"Noir deco", 				"#1 at Flashback 2012 demo compo #5 at Flashback 2012 newschool GFX compo",		"6"},
				{"1986",	 				"Part of the Nordlicht Invtro which won the demo compo at Flashback 2012",		"7"},
				{"Masters of Aviation", 	"#1 at VIP 2012 newschool GFX compo",											"8"},
				{"Pill", 					"#1 at Nordlicht 2012 mixed GFX compo",											"9"},
				{"Australian Gungate", 		"#1 at @party 2012 freestyle GFX compo",										"10"},
				{"iGathering Logo", 		"Logo for iGathering",															"11"},
				{"Deja Vu", 				"#2 at Inercia 2012 graphics competition",										"12"},
				{"Nevada Trespassing", 		"#3 at TRSAC 2011 freestyle GFX compo",											"13"},
				{"Morphine Generation 2", 	"#2 at tUM 2011 modern tools GFX compo",										"14"},
				{"Midnight Stalker", 		"#1 at Demodays 2012 GFX competition",											"15"},
				{"Funky Fresh Credits", 	"Used as part of the intro sequence for the BD-J Demo Funky Fresh",				"16"},
				{"Funky Fresh", 			"Logo for BD-J demo released at Revision 2012",									"17"},
				{"Gray Sky", 				"#1 at Function 2011 freestyle GFX compo",										"18"},
				{"Nordlicht", 				"Gfx from the Nordlicht demoparty webpage",										"19"},
				{"Morphine Youth", 			"#2 at PixelJam 2012 freestyle graphics competition",							"20"},
				{"Blockparty", 				"Logo for Blockparty 5",														"21"},
				{"Hugi Logo", 				"Part of main layout in Hugi Special Edition released at Function 2012",		"22"},
				{"Famous In Vegas",			"6# at Demosplash 2012 GFX competition",										"23"},
				{"Metal Skin Credits",		"Metal Skin credits",															"24"}
			};
			
			partSelectedTitle = parts;
			
			thread = new Thread(this);
			thread.start();
	}
	
	public void run() {
		menuImg			= getImageDisc("/images/popup2.png");
		menuHeight		= 160;
		menuWidth		= menuImg.getWidth(this);
		flip			= menuWidth;
		picWidth		= menuWidth/picCount;
		picWidth		= 122;
		
		timeIndexPopup = System.currentTimeMillis();
		
		// With picWidth 122, menuX holds 48 offsets of 122·x for x from -24 to 23, so menuX[0] =
		// -2928, menuX[24] = 0 and menuX[47] = 2806; starting at index 24 puts menux at 0.
		menuX			= new int[picCount*2];
		menuInitialPosition = picCount;
		
		int count		= 0;
		int x = -picCount;
				
		for (x=-picCount; x<picCount; x++)
	        menuX[count++] = picWidth * x;
			
		// The flags are static, so a reload keeps the current state: the menu starts shown at 0 or
		// hidden at -160 - 2 = -162, and the info bar starts at 415 or at h - 20.
		if (!popup)
			menuy 		= -menuHeight - 2;
		else
			menuy 		= 0;
			
		if (!info)
			infoy 		= h - 20;
		else
			infoy 		= 415;
		
		menuXPosition 				= menuInitialPosition;
		menux 						= menuX[menuInitialPosition];
		
		try {
			// If creating either font throws, default bold fonts of the same sizes are used
			// instead, so draw always has both fonts set.
			FontFactory fontFactory = new FontFactory();
			fontTitle = fontFactory.createFont("Metal Lord", Font.PLAIN, 48);
			fontDescription = fontFactory.createFont("Futura", Font.PLAIN, 24);
		} catch (Exception ex){
			fontTitle = new Font(null, Font.BOLD, 48);
			fontDescription = new Font(null, Font.BOLD, 24);
		}
		
		ready = true;
	}
	
	public void draw(Graphics buffer2Graphics) {
		// These are the times since the last down and up key presses. Each ease below starts from
		// the current value, so motion continues from wherever the previous frame left it.
		timeIndexPopup  	= System.currentTimeMillis() - firstCountPopup;
		timeIndexInfo 	= System.currentTimeMillis() - firstCountInfo;
		
		if (popup) {

			// slide in
			if (menuy != 0)
				menuy 				= (int) Math.floor(ease(menuy, 0, timeIndexPopup + 400, timeIndexPopup));

			// fade out bg
			if (alphaFill != alphaDark){
				// clamp keeps the eased alpha within 0 to 1, because Color's float constructor
				// rejects values outside that range.
				alphaFill			= ease(alphaFill, alphaDark, timeIndexPopup + 400, timeIndexPopup);
				bgFill = new Color(0.0f, 0.0f, 0.0f, clamp(alphaFill, 0, 1));
			}
			
			// rotate icons ease out
			if (menux !=  menuX[menuXPosition]){
				timeIndexMenu	= System.currentTimeMillis() - firstCountMenu;
				// menux eases over about 200 ms toward the chosen slot's offset; every initMenu
				// call resets firstCountMenu and so restarts this timing.
				menux 			= (int) Math.floor(ease(menux, menuX[menuXPosition], timeIndexMenu + 200, timeIndexMenu));
			}
		} else {
			// slide out
			if (menuy != -menuHeight - 2)
				menuy 				= (int) ease(menuy, -menuHeight - 2, timeIndexPopup + 400, timeIndexPopup);
				
			// fade in bg
			if (alphaFill > 0){
				alphaFill			= ease(alphaFill, 0, timeIndexPopup + 400, timeIndexPopup);
				bgFill = new Color(0.0f, 0.0f, 0.0f, clamp(alphaFill, 0, 1));
			}
		}
		
		// slide in/out descriptive info about part
		if (info) {
			if (infoy != 415)
				infoy 				= (int) ease(infoy, 415, timeIndexInfo + 400, timeIndexInfo);
		} else {
			
			if (infoy != h + 20)
				infoy 				= (int) ease(infoy, h + 20, timeIndexInfo + 400, timeIndexInfo);
		}
			
		// The bar is drawn only once it is at h - 20 or above; when hidden it eases toward h + 20,
		// which is past this limit.
		if (infoy <= h-20){
			buffer2Graphics.setColor(new Color(0.0f, 0.0f, 0.0f, 0.5f));
			buffer2Graphics.fillRect(0, infoy, w, 110);
			
			buffer2Graphics.setFont(fontTitle);
			
			buffer2Graphics.setColor(new Color(0,0,0));
			// The title is drawn twice, first in black shifted 4 pixels right and down as a
			// shadow, then in colour.
			buffer2Graphics.drawString(partSelectedTitle[runningPosition][0], 24, infoy + 48 + 4);
			
			buffer2Graphics.setColor(new Color(174,174,147));
			buffer2Graphics.drawString(partSelectedTitle[runningPosition][0], 20, infoy + 48);
		
			buffer2Graphics.setFont(fontDescription);
			
			buffer2Graphics.setColor(new Color(255,255,255));
			buffer2Graphics.drawString(partSelectedTitle[runningPosition][1],25, infoy + 95);
		}
		
		// The hidden position of -162 is below -menuHeight, so nothing here is drawn once the
		// slide-out has finished.
		if (menuy >= -menuHeight) {
			if (alphaFill > 0.0) {
				buffer2Graphics.setColor(bgFill);
				buffer2Graphics.fillRect(0, 0, w, h);
			}
		
			buffer2Graphics.setColor(new Color(0.0f, 0.0f, 0.0f, 0.5f));
			buffer2Graphics.fillRect(0, menuy + 20, w, 140);
			
			buffer2Graphics.drawImage(menuImg, menux, menuy + 40, null);
			// A second copy, offset by flip, covers the side that the first copy leaves empty as
			// menux moves.
			buffer2Graphics.drawImage(menuImg, menux + flip, menuy + 40, null);
			
			buffer2Graphics.setColor(Color.white);
			
			// Two nested white squares frame the slot at the centre of the strip.
			buffer2Graphics.drawRect(1 + w/2-46, menuy + 40, 100, 100);
			buffer2Graphics.drawRect(1 + w/2-47, menuy + 40 - 1, 102, 102);
		}  
	}
		
		public void initMenu(int keyCode){
			long timeIndex = System.currentTimeMillis();
			
			switch(keyCode){
				case KeyEvent.VK_LEFT:	// left
					if (popup) menuXPosition++;
				break;
				
				case KeyEvent.VK_RIGHT:	// right
					if (popup) menuXPosition--;
				break;
				
				case KeyEvent.VK_DOWN:	// down
					firstCountPopup = timeIndex;
					popup   = !popup;
				break;
				
				case KeyEvent.VK_UP:	// up
					firstCountInfo = timeIndex;
					info	= !info;
				break;
				
				case KeyEvent.VK_ENTER:	// enter
					if (menuXPosition > picCount){
						// The two branches reduce to 48 - pos and 24 - pos: position 24 selects
						// entry 0, position 23 selects entry 1 and position 25 selects entry 23.
						runningPosition = menuX.length - menuXPosition - picCount + picCount;
					} else {
						runningPosition = menuX.length - menuXPosition - picCount;
					}
				break;
			}
			
			firstCountMenu = timeIndex;
			
			// Wraps before the offsets run out: reaching 47 jumps to 23, and reaching 1 jumps to
			// 25. menux is placed one slot beyond the new target, so the ease keeps moving in the
			// same direction.
			if (menuXPosition == (picCount*2) - 1) {
				menuXPosition = menuInitialPosition - 1;
				menux = menuX[menuXPosition-1];
			}
			
			if (menuXPosition == 1) {
				menuXPosition = menuInitialPosition + 1;
				menux = menuX[menuXPosition+1];
			}
		
			if (menuXPosition < picCount) {
				// At exactly 24 neither test holds, so flip keeps its previous value.
				flip = menuWidth;
			}
			if (menuXPosition > picCount) {
				flip = -menuWidth;
			}
		}
	
	float clamp(float value, float a, float b){
		return Math.max(a, Math.min(b, value));
	}
	
	/**
	 * Cubic ease-in-out from start to target over duration. For example, with start 0, target 100
	 * and duration 400, t = 100 gives 50·0.5³ = 6.25 and t = 300 gives 50·(-0.125 + 2) = 93.75.
	 * Any t ≤ 0 returns start, and any t ≥ 400 returns 100.
	 */
	public static float ease(float start, float target, float duration, float timeSinceStart) {
	  float value = start;
	  float range = target - start;
	
	  if (timeSinceStart > 0 && timeSinceStart < duration) {
	    float time       = timeSinceStart;
	    float halfDuration = duration/2;
	    if (time < halfDuration) {
	      value = start + range / 2 * time / halfDuration * time / halfDuration * time / halfDuration; // cube function
	    } else {
	      time -= duration;
	      float multiplier = time / halfDuration;
	      value = start + range / 2 * (multiplier * multiplier * multiplier + 2);
	    }
	  } else if (timeSinceStart >= duration) {
	    // past the duration: snap to the target
	    value = target;
	  }
	
	  return value;
	}
}
