/*
 * Callback for switching the shown fragment by its position index.
 */
package com.zt.e2g.dev.utils;

public interface IChangeFragment
{
    public void changeFragment(int postion);
}
