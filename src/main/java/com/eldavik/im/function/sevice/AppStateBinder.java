/*
 * Exposes AppStateService's state field over a binder, so each getState call reads the field's
 * value at the moment of the call.
 */
package com.eldavik.im.function.sevice;

/**
 * AppStateService's binder: answers with the service's state.
 */
class AppStateBinder extends ServiceStub.StubCallback {

    private final AppStateService service;

    AppStateBinder(AppStateService service) {
        this.service = service;
    }

    @Override
    public int getState() {
        return service.state;
    }
}
