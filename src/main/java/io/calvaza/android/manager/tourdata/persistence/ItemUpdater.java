/*
 * The type parameter is the kind of item being stored. NO_OP implements every step with an empty
 * body, so any sequence of calls on it, in any order, stores nothing and cannot throw.
 */
package io.calvaza.android.manager.tourdata.persistence;

/**
 * Stores the data of a downloaded item: begin, one updateDataFor per item, then commit, or cancel
 * when the download failed.
 */
public interface ItemUpdater<E> {

    void beginTransaction();

    void commitTransaction();

    void cancelTransaction();

    void updateDataFor(E item);

    class NO_OP<E> implements ItemUpdater<E> {

        @Override
        public void beginTransaction() {
        }

        @Override
        public void commitTransaction() {
        }

        @Override
        public void cancelTransaction() {
        }

        @Override
        public void updateDataFor(E item) {
        }
    }
}
