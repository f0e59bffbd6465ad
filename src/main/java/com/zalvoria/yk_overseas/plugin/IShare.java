/*
 * Contract for a share action with no arguments and no result.
 */
package com.zalvoria.yk_overseas.plugin;

public interface IShare {

    void share();
}
