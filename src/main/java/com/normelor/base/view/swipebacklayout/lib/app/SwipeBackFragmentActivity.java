/*
 * Gives a FragmentActivity swipe-to-close behavior by delegating to a SwipeBackActivityHelper. The
 * helper is created and started in onCreate and completed in onPostCreate. Until onCreate runs
 * mHelper is null, so getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity must not
 * be called earlier.
 */
package com.normelor.base.view.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.normelor.base.view.swipebacklayout.lib.SwipeBackLayout;
import com.normelor.base.view.swipebacklayout.lib.Utils;

public class SwipeBackFragmentActivity extends FragmentActivity implements SwipeBackActivityBase {
	private SwipeBackActivityHelper mHelper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	mHelper.onPostCreate();
    }
    
    @Override
    public View findViewById(int id) {
    	// Falls back to the helper's lookup only when the normal search finds nothing. The null
    	// check covers lookups made before the helper exists.
    	View v = super.findViewById(id);
    	if (v == null && mHelper != null) {
    		return mHelper.findViewById(id);
    	}
    	return v;
    }
    
	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
    public void scrollToFinishActivity() {
    	// The activity is converted to translucent first, before the layout starts its finishing
    	// scroll.
    	Utils.convertActivityToTranslucent(this);
    	getSwipeBackLayout().scrollToFinishActivity();
    }
}
