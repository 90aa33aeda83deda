/*
 * Pairs one Borrow with one Returns through plain getters and setters with no checks, so either
 * field may be null.
 */
package com.file.filesmaster;

public class Borrows {
    private Borrow borrow;
    private Returns returns;

    public Borrow getBorrow() {
        return borrow;
    }

    public void setBorrow(Borrow borrow) {
        this.borrow = borrow;
    }

    public Returns getReturns() {
        return returns;
    }

    public void setReturns(Returns returns) {
        this.returns = returns;
    }
}
