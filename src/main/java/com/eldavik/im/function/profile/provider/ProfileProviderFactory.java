/*
 * Chooses the bottom-area provider for a profile screen: RECOMMEND gets
 * RecommendProfileBottomLayoutProvider, and every other type, NO_CHATTING included, gets a
 * ProfileBottomProvider whose createView runs the parent setup and then returns that provider's
 * getView(). ProfileViewBinder lets a provider be handed the ProfileView it sits on.
 */
package com.eldavik.im.function.profile.provider;

import android.content.Context;
import android.view.View;

import com.eldavik.im.function.profile.widget.ProfileView;

import io.realm.Realm;

public class ProfileProviderFactory {

    public interface ProfileViewBinder {
        void bindProfileView(ProfileView profileView);
    }

    public static enum ProviderType {
        DEFAULT, NO_CHATTING, RECOMMEND
    }

    public static ProfileProvider createProvider(Realm realm, ProviderType providerType) {
        switch (providerType){
            case RECOMMEND:
                return new RecommendProfileBottomLayoutProvider(realm);
            default:
                return new ProfileBottomProvider(realm) {
                    @Override
                    public View createView(Context context) {
                        super.createView(context);
                        return getView();
                    }
                };
        }
    }
}
