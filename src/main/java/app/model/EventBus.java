package app.model;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's in-process event bus on RxJava 2: postValue hands a value to every current
 * subscriber of its type.
 */
public class EventBus {

    private static volatile EventBus instance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void postValue(Object value) {
        bus.onNext(value);
    }

    public <T> Observable<T> observeType(Class<T> type) {
        return bus.ofType(type);
    }
}
