/*
 * Shared MVP base: a view contract that can show an error message, a presenter contract with a
 * destroy hook, and a generic presenter holding one view and one CompositeSubscription. Subclasses
 * start Rx work, register each subscription with addSubscription, and route results to the view
 * through show; onDestroy unsubscribes everything registered so far. errorAction supplies the
 * common failure path, turning an Rx error into showError.
 */
package com.alibaba.wireless.mmc.msgcenter.contracts;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public interface MvpContracts {

    interface V {
        void showError(String errorMsg);
    }

    interface P {
        void onDestroy();
    }

    class Presenter<View extends V> implements P {
        private View mView;
        private CompositeSubscription mCompositeSubscription;

        public Presenter(View v) {
            mView = v;
            mCompositeSubscription = new CompositeSubscription();
        }

        @Override
        public void onDestroy() {
            // Once unsubscribed, the composite also unsubscribes any subscription added later, so
            // work started after onDestroy is cancelled at once.
            if (mCompositeSubscription != null) {
                mCompositeSubscription.unsubscribe();
            }
        }

        protected void addSubscription(Subscription s) {
            if (this.mCompositeSubscription != null) {
                this.mCompositeSubscription.add(s);
            }
        }

        protected void show(Cb<View> cb) {
            if (mView != null) {
                cb.show(mView);
            }
        }

        protected Action1<Throwable> errorAction() {
            return new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    if (throwable == null) {
                        return;
                    }
                    Presenter.this.show(new Cb<View>() {
                        @Override
                        public void show(View v) {
                            v.showError(throwable.getMessage());
                        }
                    });
                }
            };
        }

        public interface Cb<V> {
            void show(V v);
        }
    }
}
