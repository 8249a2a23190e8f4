/*
 * Global switch sent as the test flag of template config requests.
 */
package com.alibaba.lst.business.debug;

public class TestEnvironment {

    public static boolean TESTENVIRONMENT = false;

}
