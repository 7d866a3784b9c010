package com.lannelix.tangqu.fragment;

/**
 * Receives the fragment that currently handles the back key.
 */
public interface BackHandledInterface{

        /**
         * Takes a BackHandledFragment, so only that subtype can be registered.
         */
        public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
