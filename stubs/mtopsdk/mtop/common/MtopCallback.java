// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): listener kinds a builder calls back.
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
