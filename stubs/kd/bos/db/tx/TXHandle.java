/*
 * Stand-in for the host platform's transaction handle: closing it commits.
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private final Runnable end;

    TXHandle(Runnable end) {
        this.end = end;
    }

    @Override
    public void close() {
        end.run();
    }
}
