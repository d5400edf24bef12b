/*
 * Keeps the list of currently open SlideLayout rows so that opening one can close the others.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.maneger;

import com.jalnorio.webkit.unimainframekit.downloadresourse.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideManager {
	
	private List<SlideLayout> slides = new ArrayList<>();
	
	public void onChange(SlideLayout slideLayout,boolean isOpen){
		if (isOpen) {
			slides.add(slideLayout);
		}else{
			slides.remove(slideLayout);
		}
	}
	
	public boolean closeAll(){ 
		if (slides.size()<=0) {
			return false;
		}
		boolean close = false;
		// Removing an entry shifts the later ones down, so i-- keeps the index on the next entry.
		// Null entries are skipped and stay in the list. Returns true if any layout was closed.
		for (int i = 0; i < slides.size(); i++) {
			SlideLayout slideLayout = slides.get(i);
			if (slideLayout != null) {
				close = true;
				slideLayout.close();
				slides.remove(slideLayout);
				i--;
			}
		}
	 return  close;
	}
	public boolean closeAll(SlideLayout except){
		if (slides.size()<=0) {
			return false;
		}
		boolean close = false ;
		for (int i = 0; i < slides.size(); i++) {
			SlideLayout slideLayout = slides.get(i);
			// The excepted layout stays open and stays in the list.
			if (slideLayout != null && slideLayout != except) {
				close = true; 
				slideLayout.close(); 
				slides.remove(slideLayout);
				i--;
			}
		}
		
		return close;
	}
	
}
