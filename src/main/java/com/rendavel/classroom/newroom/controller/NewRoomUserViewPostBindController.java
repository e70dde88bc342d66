/*
 * Finishes wiring a newly built user view through callbacks the caller supplies. It may show a
 * country for other users, then binds a media player, then installs media.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;

import com.rendavel.classroom.userview.ClassRoomUserView;

public final class NewRoomUserViewPostBindController {

    public interface CountryResolver {
        @NonNull
        String resolveCountry();
    }

    public interface CountryApplier {
        void applyCountry(@NonNull String nickName, @NonNull String country);
    }

    public interface PlayerBinder {
        void bindPlayer(long playerId, @NonNull ClassRoomUserView userView);
    }

    public interface MediaInstaller {
        void installMedia(long userId, long uniqueId);
    }

    public static void bindUser(long userId,
                                long uniqueId,
                                @NonNull String nickName,
                                @NonNull ClassRoomUserView userView,
                                boolean isOtherUser,
                                @NonNull CountryResolver countryResolver,
                                @NonNull CountryApplier countryApplier,
                                @NonNull PlayerBinder playerBinder,
                                @NonNull MediaInstaller mediaInstaller) {
        if (isOtherUser) {
            // The resolver runs only for other users, and an empty or "China" result is not
            // applied.
            String countryEnglish = countryResolver.resolveCountry();
            if (NewRoomUserViewDecisionController.isValidCountry(countryEnglish)) {
                countryApplier.applyCountry(nickName, countryEnglish);
            }
        }
        // Ids of 0 or below, such as the parser's default of -1, skip player binding.
        if (uniqueId > 0) {
            playerBinder.bindPlayer(uniqueId, userView);
        }
        // Media installation always runs, and runs last, whatever the earlier checks decided.
        mediaInstaller.installMedia(userId, uniqueId);
    }
}
