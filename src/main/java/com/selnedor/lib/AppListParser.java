/*
 * Reads a list of app entries from XML into AppItem objects, either from the bundled mdata.xml
 * asset or from the app-private file named by FileNames.APP_LISTS_FILE. Both methods run the same
 * pull-parser loop. An <app> start tag begins a new item, each text event records the latest text,
 * and each closing field tag copies that text into the current item. A closing </app> appends the
 * item to the list. Any exception stops parsing, and the method returns the items completed so
 * far, so the result is never null.
 */
package com.selnedor.lib;

import android.content.Context;

import com.selnedor.lib.model.AppItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppListParser {

	/**
	 * Parse apps from assets/mdata.xml
	 */
	public static List<AppItem> parseAppsFromAssets(Context ctx) {
		// This list is returned even after a failure. It then holds only the apps whose </app> was
		// reached before the error.
		List<AppItem> apps = new ArrayList<AppItem>();
		try {
			// The item stays null until the first <app> start tag. A field tag before it throws
			// NullPointerException, and the outer catch then ends the parse.
			AppItem app = null;
	        // This is never reset at a start tag. An empty element such as <name/> fires no text
	        // event, so it takes whatever text came before it, often the whitespace after the
	        // previous closing tag.
	        String nodeValue = "";
	        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

	        // The asset is decoded as UTF-8. parseAppsFromFile instead uses the platform default
	        // charset.
	        InputStream in = ctx.getAssets().open("mdata.xml");
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

	        if (reader != null) {
		        parser.setInput(reader);
		        
		        int event = parser.getEventType();
		        while (event != XmlPullParser.END_DOCUMENT) {
		            String name = parser.getName();
		            switch (event) {
		                case XmlPullParser.START_TAG:
		                	// Tag matching ignores case, so <APP> and <app> both start an item.
		                	if (name.equalsIgnoreCase("app")) {
		                		app = new AppItem();
		                    }
		                	
		                    break;
		                    
		                case XmlPullParser.TEXT:
		                	// Whitespace between tags also arrives as text and overwrites this
		                	// value. A field still gets its own text, because that text is the
		                	// last event before its end tag.
		                	nodeValue = parser.getText();
		                	
		                	break;
		                	
		                case XmlPullParser.END_TAG:
		                    if (name.equalsIgnoreCase("app")) {
		                    	apps.add(app);
		                    } else if (name.equalsIgnoreCase("id")) {
		                    	// Parse failures here are not caught locally. A non-numeric id
		                    	// such as "x1" throws, aborts the whole parse, and drops the
		                    	// current app while keeping earlier ones. An id of "12" sets 12.
		                    	app.setAppId(Integer.parseInt(nodeValue));
		                    } else if (name.equalsIgnoreCase("name")) {
		                    	app.setName(nodeValue);
		                    } else if (name.equalsIgnoreCase("nameVi")) {
		                    	app.setNameVi(nodeValue);
		                    } else if (name.equalsIgnoreCase("market")) {
		                    	// Unlike id, a bad market value is ignored. The app is still kept
		                    	// with its market left unset.
		                    	try {
		                    		app.setMarket(Integer.parseInt(nodeValue));
		                    	} catch (Exception e) {
		                    		
		                    	}
		                    } else if (name.equalsIgnoreCase("imgUrl")) {
		                    	app.setImageUrl(nodeValue);
		                    } else if (name.equalsIgnoreCase("playPackage")) {
		                    	app.setPlayPackage(nodeValue);
		                    } else if (name.equalsIgnoreCase("des")) {
		                    	app.setDescription(nodeValue);
		                    } else if (name.equalsIgnoreCase("desVi")) {
		                    	app.setDescriptionVN(nodeValue);
		                    } else if (name.equalsIgnoreCase("type")) {
		                    	app.setType(nodeValue);
		                    } else if (name.equalsIgnoreCase("web")) {
		                    	// The text of the <web> element is stored through setIconUrl.
		                    	app.setIconUrl(nodeValue);
		                    }
		                    
		                    break;
		                    
		                default:
		                    break;
		            }
		            
		            // This advances to the next event. The loop ends at END_DOCUMENT.
		            event = parser.next();
		        }
		        
		        reader.close();
	        }
        } catch (Exception e) {
        	// Errors are printed and not rethrown. The caller cannot tell an empty source from a
        	// failed parse.
        	e.printStackTrace();
        }
		
		return apps;
	}
	
	
	/**
	 * Parse apps from saved file 
	 */
	public static List<AppItem> parseAppsFromFile(Context ctx) {
		// The same contract applies as in parseAppsFromAssets: a non-null list, partial after an
		// error.
		List<AppItem> apps = new ArrayList<AppItem>();
		try {
			AppItem app = null;
	        String nodeValue = "";
	        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
	        FileInputStream fin = null;

	        try {
				// If the file has not been saved yet, openFileInput throws. The exception is
				// caught here, fin stays null, and the method returns an empty list.
				fin = ctx.openFileInput(FileNames.APP_LISTS_FILE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			BufferedReader reader = null;
			
			if (fin != null) {
				// A zero-length file counts as absent. It is closed, reader stays null, and the
				// parse is skipped.
				if (fin.available() <= 0) {
					fin.close();
				} else {
					// No charset is given here, so the platform default decodes the file.
					reader = new BufferedReader(new InputStreamReader(fin));
				}
			}
	        
	        if (reader != null) {
		        parser.setInput(reader);
		        
		        int event = parser.getEventType();
		        while (event != XmlPullParser.END_DOCUMENT) {
		            String name = parser.getName();
		            switch (event) {
		                case XmlPullParser.START_TAG:
		                	if (name.equalsIgnoreCase("app")) {
		                		app = new AppItem();
		                    }
		                	
		                    break;
		                    
		                case XmlPullParser.TEXT:
		                	nodeValue = parser.getText();
		                	
		                	break;
		                	
		                case XmlPullParser.END_TAG:
		                    if (name.equalsIgnoreCase("app")) {
		                    	apps.add(app);
		                    } else if (name.equalsIgnoreCase("id")) {
		                    	// An unparsable id aborts this parse too. Apps completed before it
		                    	// are still returned.
		                    	app.setAppId(Integer.parseInt(nodeValue));
		                    } else if (name.equalsIgnoreCase("name")) {
		                    	app.setName(nodeValue);
		                    } else if (name.equalsIgnoreCase("nameVi")) {
		                    	app.setNameVi(nodeValue);
		                    } else if (name.equalsIgnoreCase("market")) {
		                    	try {
		                    		// Market parse errors are swallowed, as in the asset parser.
		                    		app.setMarket(Integer.parseInt(nodeValue));
		                    	} catch (Exception e) {
		                    		
		                    	}
		                    } else if (name.equalsIgnoreCase("des")) {
		                    	app.setDescription(nodeValue);
		                    } else if (name.equalsIgnoreCase("desVi")) {
		                    	app.setDescriptionVN(nodeValue);
		                    } else if (name.equalsIgnoreCase("imgUrl")) {
		                    	app.setImageUrl(nodeValue);
		                    } else if (name.equalsIgnoreCase("playPackage")) {
		                    	app.setPlayPackage(nodeValue);
		                    } else if (name.equalsIgnoreCase("type")) {
		                    	app.setType(nodeValue);
		                    } else if (name.equalsIgnoreCase("web")) {
		                    	app.setIconUrl(nodeValue);
		                    }
		                    
		                    break;
		                    
		                default:
		                    break;
		            }
		            
		            event = parser.next();
		        }
		        
		        reader.close();
	        }
	        
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		// The list is empty when the file is missing, empty or fails at its first app.
		return apps;
	}
}
