package com.dradalia.activity;

/**
 * The FragmentActivity can implement this interface and delegate to the Fragment
 */
public interface BaseFragmentInterface {
    /**
     * The host records the fragment that most recently started.
     */
    public abstract void setSelectedFragment(BaseFragment selectedFragment);

}
