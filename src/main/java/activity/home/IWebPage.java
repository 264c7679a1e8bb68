/*
 * Callbacks for the start and finish of a page load, each receiving that page's URL.
 */
package activity.home;

public interface IWebPage {
	
	void onPageStart(String url);
	
	void onPageFinish(String url);
	
}
