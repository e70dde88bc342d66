/*
 * Registers three route patterns during preInitialize, and each one opens PictureBookPagesActivity
 * in a different mode: product, listen (official book) or record. Each handler reads an id path
 * parameter and a screen parameter. An id of 0 is rejected by returning false. Otherwise the
 * handler converts screen through PictureBook.Orientation.fromValue and starts the activity.
 * Because the routes are registered in preInitialize, they exist before anything done in
 * delayInitialize.
 */
package com.alvevel.reading.product;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.product.ui.pages.PictureBookPagesActivity;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class ProductModule implements IAutoInitializer {
    /**
     * Key read by the book-id routes; it matches the :book_id placeholder in their patterns.
     */
    private static final String BOOK_ID = "book_id";
    private static final String SCREEN = "screen";

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }

    @Override
    public void delayInitialize(@NonNull Context context) {

    }

    private void registerRoutes() {
        Route.instance().register("/picturebook/product/:product_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // Reads the :product_id segment; the id 0 check below keeps the activity from
                // opening without a product, and the handler returns false instead.
                long productId = param.getLong("product_id");
                if (productId == 0) {
                    return false;
                }
                int screen = param.getInt(SCREEN);
                PictureBookPagesActivity.startProductMode(activity, productId,
                        PictureBook.Orientation.fromValue(screen), 0);
                return true;
            }
        });

        // 官方绘本产品
        Route.instance().register("/picturebook/product_official/:book_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long bookId = param.getLong(BOOK_ID);
                if (bookId == 0) {
                    return false;
                }
                int screen = param.getInt(SCREEN);
                PictureBookPagesActivity.startListenMode(activity, bookId, PictureBook.Orientation.fromValue(screen));
                return true;
            }
        });
        // Same id check and orientation handling as the official route, but this one starts record
        // mode for the book.
        Route.instance().register("/picturebook/product/record/:book_id", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                long bookId = param.getLong(BOOK_ID);
                if (bookId == 0) {
                    return false;
                }
                int screen = param.getInt(SCREEN);
                PictureBookPagesActivity.startRecordMode(activity, bookId, PictureBook.Orientation.fromValue(screen));
                return true;
            }
        });
    }
}
