/*
 * Base fragment that ties itself to its hosting activity for back handling. onCreate requires the
 * activity to implement BaseFragmentInterface and keeps it. Each onStart then reports this
 * fragment to the activity as the selected one, and subclasses supply onBackPressed.
 */
package com.dradalia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{
    protected abstract boolean onBackPressed();

    protected BaseFragmentInterface mBackHandledInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof BaseFragmentInterface)) {
            // Failing here, in onCreate, stops onStart from later calling through a null
            // mBackHandledInterface.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BaseFragmentInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //告诉FragmentActivity，当前Fragment在栈顶
        mBackHandledInterface.setSelectedFragment(this);
    }
}
