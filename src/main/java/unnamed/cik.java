/*
 * The writing contract cdr relies on: its a() tells cdr whether required fields are set.
 */
package unnamed;

import java.io.IOException;

/**
 * A short-named record that writes itself: a(cdw) writes, b() is the size, r() a builder,
 * i() the parser.
 */
public interface cik {

    void a(cdw output) throws IOException;

    int b();

    boolean a();

    cil r();

    cio<?> i();
}
