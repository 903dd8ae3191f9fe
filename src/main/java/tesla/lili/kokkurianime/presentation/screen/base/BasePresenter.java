/*
 * Holds the view a presenter talks to and collects its Rx subscriptions so they can be disposed
 * together; setView must be called before a subclass uses mView.
 */
package tesla.lili.kokkurianime.presentation.screen.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<View> {
    protected View mView;
    private CompositeDisposable compositeDisposable;

    /**
     * The container is created lazily, so it exists again after clearSubscriptions nulls it.
     */
    protected void connect(Disposable subscription){
        if(compositeDisposable == null) compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(subscription);
    }

    /**
     * Disposes every added subscription and drops the container; a later connect starts a fresh
     * one.
     */
    public void clearSubscriptions(){
        if(compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    public void setView(View view){
        mView = view;
    }

    public void destroy(){
        mView = null;
    }
}
