// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves: it loads no ad
// and asks no server; it answers each request with a plain test banner, a solid bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private static final int BANNER_HEIGHT_DP = 50;
	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(92, 107, 192));
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** Answers like a loaded banner, after the view's current work on the UI thread is done. */
	public void loadAd(AdRequest request) {
		post(new Runnable() {
			public void run() {
				// Unlike the SDK's AdView, this stub throws when no listener is set.
				adListener.onAdLoaded();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
