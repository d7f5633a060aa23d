package com.ixnovio.relib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Wraps blocking network calls; every public method swallows failures and returns 0, "", null or a
 * null Bitmap instead of throwing.
 */
public class InternetHandler {
	Context _appContext = null;
	
	public InternetHandler(Context appContext) {
		_appContext = appContext;
	}
	
	public boolean isNetworkAvailable() {
	    boolean isAvailable = false;

	    // Without a context no check is made and the network counts as unavailable.
	    if (_appContext != null) {
	        ConnectivityManager connectivityManager 
	                      = (ConnectivityManager) _appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
	            isAvailable = true;
	        }
	    }
	    return isAvailable;
	}

    /**
     * Checks if we are running main UI thread or some other, such as async task one or internet task Handler...
     * @return true if we are on main thread and false otherwise...
     */
    public boolean isMainUiThread() {
        // Relies on the thread's name, so any other thread named "main" is treated as the UI
        // thread too.
        return java.lang.Thread.currentThread().getName().toLowerCase(java.util.Locale.ENGLISH).equals("main");
    }
    
    /**
     * Returns the length of Url in bytes
     * @param fullUrl Url to calculate length for
     * @return is length in bytes
     */
    public int getUrlContentLength(String fullUrl) {
    	return getUrlContentLength(fullUrl, true);
    }
    
    /**
     * Returns the length of Url content
     * @param fullUrl Url to calculate length for
     * @param useAsyncTask If to use AsyncTask or not (don't use if you're already within background service app thread! Note that in Main Ui Thread if this param is false - this method will unavoidably block as well!) 
     * @return The length of Url in bytes
     */
    public int  getUrlContentLength(String fullUrl, Boolean useAsyncTask) {
    	// Stays 0 if the task or the retrieval throws.
    	int finalValue = 0;
    	
    	// AsyncTask.get() still blocks the calling thread until the task ends; it only moves the
    	// network call off the main thread, which the platform forbids there.
    	if(useAsyncTask && isMainUiThread()) {              
            try {
            	finalValue = new GetUrlContentLengthTask().execute(fullUrl).get();
            } catch (Exception e) {
            }   
        } else {
        	// either we are in background thread already or caller has decided to avoid async tasks and just get the data in current thread (whether background or main ui thread, which unavoidably blocks!
        	try {
            	finalValue = getUrlContentLengthActualRetrieval(fullUrl);
            } catch (Exception e) {
            }
        }
    	
    	return finalValue;
    }
    
    /**
     * Performs the actual Http request to find the length of Url. Must NOT be run from within Main Ui Thread, or Exception will be throwed!
     * @param fullUrl Adresa stránky, ktorá sa má vyčítať ako zdrojový text
     * @return Dĺžka obsahu stránky v bytoch, 0 ak sa nejedná o súbor, respektíve nie je dostupná
     */
	private int  getUrlContentLengthActualRetrieval(String fullUrl) {
		int contentLength = 0;
		
	   	try {
	   	 	URL url = new java.net.URL(fullUrl);
	   		java.net.URLConnection connection = url.openConnection();
	   		// getContentLength returns -1 when the server sends no length, so callers can see -1
	   		// as well as the 0 default.
	   		contentLength = connection.getContentLength();
	   		if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
       	} catch (Exception ignore) {
       	}
	   	
    	return contentLength;
	}
	
	public InputStream getUrlContentGeneric(String fullUrl) {
		return getUrlContentGeneric(fullUrl, "", true);
	}
	
	public InputStream getUrlContentGeneric(String fullUrl, String localPathToSaveFileAsString) {
		return getUrlContentGeneric(fullUrl, localPathToSaveFileAsString, true);
	}
	
	public InputStream  getUrlContentGeneric(String fullUrl, Boolean useAsyncTask) {
    	return getUrlContentGeneric(fullUrl, "", useAsyncTask);
    }
	
	public InputStream  getUrlContentGeneric(String fullUrl, String localPathToSaveFileAsString, Boolean useAsyncTask) {
    	InputStream result = null;
    	
    	if(useAsyncTask && isMainUiThread()) {              
            try {
            	// The path is trimmed before the check, so a path of only spaces means "do not
            	// save".
            	if(localPathToSaveFileAsString.trim().equals("")) {
            		result = new DownloadFileTask().execute(fullUrl).get();
            	} else {
            		result = new DownloadFileTask().execute(fullUrl, localPathToSaveFileAsString).get();
            	}
            } catch (Exception e) {
            }   
        } else {
        	// either we are in background thread already or caller has decided to avoid async tasks and just get the data in current thread (whether background or main ui thread, which unavoidably blocks!
        	try {
            	result = getUrlContentGenericActualRetrieval(fullUrl, localPathToSaveFileAsString);
            } catch (Exception e) {
            }
        }
    	
    	return result;
    }
    
	public InputStream  getUrlContentGenericActualRetrieval(String fullUrl) {
		return getUrlContentGenericActualRetrieval(fullUrl, "");
	}
	
    public InputStream  getUrlContentGenericActualRetrieval(String fullUrl, String localPathToSaveFileAsString) {
    	// A blank path gives null, which skips saving; the path itself is used untrimmed.
    	File localPathToSaveFile = localPathToSaveFileAsString.trim().equals("") ? null : new File(localPathToSaveFileAsString);
    	InputStream inputStream = null;
    	
    	try {
    		URL fileUrl = new URL(fullUrl);
    		fileUrl.openConnection();
  
    	    // Input streams to read file
    	    inputStream = new BufferedInputStream(fileUrl.openStream(), 10240);

    	    // Output stream to write file
    	    if(localPathToSaveFile != null && !localPathToSaveFile.exists())
    	    {
    	    	FileOutputStream outputStream = new FileOutputStream(localPathToSaveFile);
      	      
    	    	byte data[] = new byte[1024];
    	    	int count;
      	     
    	    	// When saving, this loop drains the stream, so the returned stream is already at
    	    	// its end and further reads yield -1 at once. A failed save removes its partial file,
    	    	// so a later call downloads it again, and gives null.
    	    	try {
    	    		while ((count = inputStream.read(data)) != -1) {
    	    			outputStream.write(data, 0, count);
    	    		}
    	    	} catch (IOException e) {
    	    		outputStream.close();
    	    		localPathToSaveFile.delete();
    	    		inputStream.close();
    	    		return null;
    	    	}
      	      
    	    	outputStream.close();
    	    }
	   	} catch (Exception e) {
	   	}
    	
    	// May be null if opening the URL or saving the file failed; the caller must close a non-null
    	// stream.
    	return inputStream; 
    }
    
    /* The public interface to get URLs' contents */
    /**
     * Downloads the data from given webpage
     * @param fullUrl The full URL to fetch data from
     * @return Returns the whole content of the page, or an empty string if it cannot be read
     */
    public String getUrlContent(String fullUrl) {
    	return getUrlContent(fullUrl, true);
    }
    
    public String getUrlContent(String fullUrl, String charset) {
    	return getUrlContent(fullUrl, charset, true);
    }
    
    public String  getUrlContent(String fullUrl, Boolean useAsyncTask) {
    	return getUrlContent(fullUrl, "", useAsyncTask);
    }
    
    public String getUrlContent(String fullUrl, String charset, Boolean useAsyncTask) {
    	return getUrlContent(fullUrl, charset, "", useAsyncTask);
    }
    
    public String getUrlContent(String fullUrl, String charset, String postParametersString) {
    	return getUrlContent(fullUrl, charset, postParametersString, true);
    }
    
    /**
     *
     * @param fullUrl Adresa stránky, ktorá sa má vyčítať ako zdrojový text
     * @param charset Názov charsetu (napr. UTF-8, Windows-1250, ISO-8859-2, ...). Pokiaľ je to prázdny reťazec, použije sa predvolený charset platformy
     * @param postParametersString A string in following format: "parameter1=value1&parameter2=value2&parameter3=value3&..."
     * @param useAsyncTask If to use AsyncTask or not (don't use if you're already within background service app thread! Note that in Main Ui Thread if this param is false - this method will unavoidably block as well!)
     * @return Zdrojový text stránky v texte podľa určeného charsetu, alebo prázdny text, pokiaľ sa stránka nepodarí vyčítať
     */
    /* One and only entry point to get contents of a webpage, which internally calls AsyncTask if allowed and necessary - and returns parsed String representation of downloaded content! */
    public String  getUrlContent(String fullUrl, String charset, String postParametersString, Boolean useAsyncTask) {
    	String urlContentFromServer = "";
    	
    	// The charset is trimmed only on this path; the direct path passes it as given and trims
    	// inside.
    	if(useAsyncTask && isMainUiThread()) {              
            try {
            	// Three parameters are always passed, so the task uses its three-argument branch.
            	urlContentFromServer = new GetFromInternetATask().execute(fullUrl, charset.trim(), postParametersString).get();
            } catch (Exception e) {
            }   
        } else {
        	// either we are in background thread already or caller has decided to avoid async tasks and just get the data in current thread (whether background or main ui thread, which unavoidably blocks!
        	try {
            	urlContentFromServer = getUrlContentActualRetrieval(fullUrl, charset, postParametersString);
            } catch (Exception e) {
            }
        }
    	
    	return urlContentFromServer;
    }

    /**
     * returns content of a webpage with given url
     * @param fullUrl
     * @return 
     */
    private String getUrlContentActualRetrieval(String fullUrl) {
        return getUrlContentActualRetrieval(fullUrl, "");
    }
    
    /**
     * 
     * @param fullUrl Adresa stránky, ktorá sa má vyčítať ako zdrojový text
     * @param charset Názov charsetu (napr. UTF-8, Windows-1250, ISO-8859-2, ...). Pokiaľ je to prázdny reťazec, použije sa predvolený charset platformy
     * @return Zdrojový text stránky v texte podľa určeného charsetu, alebo prázdny text, pokiaľ sa stránka nepodarí vyčítať
     */
    private String getUrlContentActualRetrieval(String fullUrl, String charset) {
        return getUrlContentActualRetrieval(fullUrl, charset, "");
    }
    
    /**
     * 
     * @param fullUrl Adresa stránky, ktorá sa má vyčítať ako zdrojový text
     * @param charset Názov charsetu (napr. UTF-8, Windows-1250, ISO-8859-2, ...). Pokiaľ je to prázdny reťazec, použije sa predvolený charset platformy
     * @param postParametersString A string in following format: "parameter1=value1&parameter2=value2&parameter3=value3&..."
     * @return Zdrojový text stránky v texte podľa určeného charsetu, alebo prázdny text, pokiaľ sa stránka nepodarí vyčítať
     */
    /* Performs the actual Http get operation to get page contents. Must NOT be run from within Main Ui Thread, or Exception will be throwed! */
    private String getUrlContentActualRetrieval(String fullUrl, String charset, String postParametersString) {
        String theWholeContent = "";
        // Returns "" without trying when no active network is reported.
        if(!isNetworkAvailable()) return theWholeContent;
        
        InputStream tmpIS = null;
        
        // Sent on both GET and POST so the server sees a browser-like client.
        String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko";
       	try {
       		// Create a URL for the desired page
       	    URL url = new URL(fullUrl);
       	    
            // Any non-blank parameter string switches the request to POST; blank means GET.
            if (postParametersString.trim().length() > 0) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

                // Send Post data request
                conn.setDoOutput(true);
                java.io.DataOutputStream wr = new java.io.DataOutputStream(conn.getOutputStream());
                // writeBytes keeps only the low byte of each char, so parameters must already be
                // URL-encoded ASCII.
                wr.writeBytes(postParametersString.trim());
                wr.flush();
                wr.close();

                tmpIS = conn.getInputStream();
            } else {
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("User-Agent", userAgent);
                conn.connect();
                tmpIS = conn.getInputStream();
            }
       		
       	    // Read all the text returned by the server
       	    BufferedReader in = charset.trim().equals("") ?
       	    		new BufferedReader(new InputStreamReader(tmpIS)) :
       	    		new BufferedReader(new InputStreamReader(tmpIS,charset.trim()));
       	    
       	    String str;
       	    while ((str = in.readLine()) != null) {
       	        // Every line, including the last, ends with "\n", so the result never matches the
       	        // raw body exactly.
       	        theWholeContent += str+"\n";
       	    }
       	    in.close();
       	} catch (MalformedURLException e) {
       	} catch (IOException ignore) {
       	} finally {
       	    // Also closes the stream when a read fails or the charset is unsupported.
       	    try { if (tmpIS != null) tmpIS.close(); } catch (IOException ignore) { }
       	}
   	
    	return theWholeContent;
    }
    
    /**
     * Returns the image as Bitmap instance from the specified URL. Note that the returned Bitmap may have large size and has to be scaled in order to prevent OutOfMemoryException
     * @param fullUrl
     * @return Image in Bitmap format
     */
    public Bitmap getUrlImageContent(String fullUrl) {
    	return getUrlImageContent(fullUrl, true);
    }
    
    /**
     * Returns the image as Bitmap instance from the specified URL. Note that the returned Bitmap may have large size and has to be scaled in order to prevent OutOfMemoryException
     * @param fullUrl
     * @return Image in Bitmap format
     */
    public Bitmap  getUrlImageContent(String fullUrl, Boolean useAsyncTask) {
    	Bitmap urlContentFromServer = null;
    	
    	if(useAsyncTask && isMainUiThread()) {              
            try {
            	urlContentFromServer = new DownloadImageTask().execute(fullUrl).get();
            } catch (Exception e) {
            }   
        } else {
        	// either we are in background thread already or caller has decided to avoid async tasks and just get the data in current thread (whether background or main ui thread, which unavoidably blocks!
        	try {
            	urlContentFromServer = getUrlImageContentActualRetrieval(fullUrl);
            } catch (Exception e) {
            }
        }
    	
    	return urlContentFromServer;
    }

    /* Performs the actual Http get operation to get image. Must NOT be run from within Main Ui Thread, or Exception will be throwed! */
    /**
     * returns an Bitmap image from given url
     * @param fullUrl
     * @return 
     */
    private Bitmap getUrlImageContentActualRetrieval(String fullUrl) {
    	Bitmap theWholeContent = null;
        if(!isNetworkAvailable()) return theWholeContent;
        
		InputStream in = null;
		try {
            in = new java.net.URL(fullUrl).openStream();
            // decodeStream returns null for data it cannot decode.
            theWholeContent = BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError|Exception e) {
        } finally {
            try { if (in != null) in.close(); } catch (IOException ignore) { }
        }

    	return theWholeContent;
    }

    /**
     * Task that downloads the text content of a page in the background
     */
    class GetFromInternetATask extends AsyncTask <String, Integer, String> {
    	@Override
    	/**
    	 * Internally invoked method when this task is executed
    	 * @param params
    	 * @return 
    	 */
        protected String doInBackground(String... params) {
            //This objects holds content of recieved message
            String recievedMesgContent = "";
            
            try {
            	// Dispatches by argument count: 1 is URL, 2 adds charset, 3 adds POST parameters;
            	// any other count gives "".
            	recievedMesgContent = (params.length == 1) ?
            				new InternetHandler(_appContext).getUrlContentActualRetrieval(params[0]) :
            				((params.length == 2) ?
            					new InternetHandler(_appContext).getUrlContentActualRetrieval(params[0], params[1]) :
            					((params.length == 3) ? new InternetHandler(_appContext).getUrlContentActualRetrieval(params[0], params[1], params[2]) : ""));
           } catch (Exception ignore) {
            }
            
            return recievedMesgContent;
        }
    }
    
    class GetUrlContentLengthTask extends AsyncTask <String, Void, Integer>{
    	@Override
    	/**
    	 * Internally invoked method when this task is executed
    	 * @param urls
    	 * @return 
    	 */
    	protected Integer doInBackground(String... urls) {
    		int urlContentLength = 0;
             
             try {
            	// Only the first URL is used; further arguments are ignored.
            	urlContentLength = new InternetHandler(_appContext).getUrlContentLengthActualRetrieval(urls[0]);
            } catch (Exception ignore) {
            }
             
        	return urlContentLength;
        }
    }
    
    class DownloadImageTask extends AsyncTask <String, Void, Bitmap>{
    	@Override
    	/**
    	 * Internally invoked method when this task is executed
    	 * @param urls
    	 * @return 
    	 */
    	protected Bitmap doInBackground(String... urls) {
             Bitmap urlContentFromServer = null;
             
             try {
            	 urlContentFromServer = new InternetHandler(_appContext).getUrlImageContentActualRetrieval(urls[0]);
            } catch (Exception ignore) {
            }
             
        	return urlContentFromServer;
        }
    }

    /**
     * Reads the rest of a stream into memory and closes it; null stays null.
     */
    private static InputStream readIntoMemory(InputStream inputStream) throws IOException {
    	if (inputStream == null) return null;
    	java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
    	byte data[] = new byte[1024];
    	int count;
    	try {
    		while ((count = inputStream.read(data)) != -1) {
    			content.write(data, 0, count);
    		}
    	} finally {
    		inputStream.close();
    	}
    	return new java.io.ByteArrayInputStream(content.toByteArray());
    }

    class DownloadFileTask extends AsyncTask <String, Integer, InputStream> {
    	@Override
    	/**
    	 * Internally invoked method when this task is executed
    	 * @param params
    	 * @return 
    	 */
        protected InputStream doInBackground(String... params) {
            try {
            	// Same dispatch as the text task: URL, then an optional save path; other counts
            	// give null. The rest of the stream is read here, so the caller's thread gets it
            	// from memory and not from the network.
            	return  readIntoMemory((params.length == 1) ?
            				new InternetHandler(_appContext).getUrlContentGenericActualRetrieval(params[0]) :
            				((params.length == 2) ?
            					new InternetHandler(_appContext).getUrlContentGenericActualRetrieval(params[0], params[1]) :
            					null));
           } catch (Exception ignore) {
        	   return null;
            }
        }
    }

}
