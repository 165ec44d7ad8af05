/*
 * Subclasses inherit two JUnit hooks: BeforeClass starts the server through TestSupport before a
 * class's first test, and After resets the singletons so the next test builds fresh stores.
 */
package com.welvalix;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * What every test class shares: the API stand-in running, and the app's singletons dropped after
 * each test.
 */
public abstract class ApiTestCase {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void reset() throws Exception {
        TestSupport.resetSingletons();
    }
}
