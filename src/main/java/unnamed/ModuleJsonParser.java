/*
 * Turns the market's JSON into model objects: parseLayout reads a section header into a LayoutInfo
 * with a numeric layout code, and parseModule reads one item into a ModuleDetails. Both copy a key
 * only when it is present and not JSON null, so absent keys keep their defaults of null, 0 or the
 * empty lists that ModuleDetails creates. parseModule's model argument picks which extra keys are
 * read: sticker keys for Stickers and StickerDetails, and service and group keys for the service,
 * group and search models. A key holding the wrong JSON type makes the getters throw JSONException
 * to the caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ModuleJsonParser {
    /**
     * Reads id, title and model, then derives the layout code from the layout string together with
     * the model; model must be read first because every branch tests it.
     */
    static LayoutInfo parseLayout(JSONObject layoutJson) throws JSONException {
        LayoutInfo layoutInfo = new LayoutInfo();


        if (layoutJson.has("id") && !layoutJson.isNull("id")) {
            layoutInfo.id = layoutJson.getString("id");
        }
        if (layoutJson.has("title") && !layoutJson.isNull("title")) {
            layoutInfo.title = layoutJson.getString("title");
        }
        if (layoutJson.has("model") && !layoutJson.isNull("model")) {
            layoutInfo.model = layoutJson.getString("model");
        }
        // A missing layout key or an unmatched pair leaves layout at 0. Example: layout banner
        // with model Services gives 9, while banner with model Stickers gives 1. Codes are not
        // unique per pair: list for Services or Groups and search for SearchService both give 6.
        if (layoutJson.has("layout") && !layoutJson.isNull("layout")) {
            String layout = layoutJson.getString("layout");
            if ("banner".equalsIgnoreCase(layout) && "Stickers".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 1;
            } else if ("horizontal_small_list".equalsIgnoreCase(layout) && "Stickers".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 2;
            } else if ("vertical_list".equalsIgnoreCase(layout) && "Stickers".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 3;
            } else if ("detail".equalsIgnoreCase(layout) && "StickerDetails".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 4;
            } else if ("banner".equalsIgnoreCase(layout) && "Services".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 9;

            } else if ("horizontal_big_list".equalsIgnoreCase(layout) && ("Services".equalsIgnoreCase(layoutInfo.model) || "Groups".equalsIgnoreCase(layoutInfo.model))) {
                layoutInfo.layout = 5;
            } else if ("list".equalsIgnoreCase(layout) && ("Services".equalsIgnoreCase(layoutInfo.model) || "Groups".equalsIgnoreCase(layoutInfo.model))) {
                layoutInfo.layout = 6;
            } else if ("horizontal_small_list".equalsIgnoreCase(layout) && ("Services".equalsIgnoreCase(layoutInfo.model) || "Groups".equalsIgnoreCase(layoutInfo.model))) {
                layoutInfo.layout = 7;
            } else if ("banner_small".equalsIgnoreCase(layout) && "Services".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 10;
            } else if ("detail".equalsIgnoreCase(layout) && ("ServiceDetails".equalsIgnoreCase(layoutInfo.model) || "GroupDetails".equalsIgnoreCase(layoutInfo.model))) {
                layoutInfo.layout = 8;
            } else if ("search".equals(layout) && "SearchService".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 6;
            } else if ("horizontalgrid".equals(layout) && "Services".equalsIgnoreCase(layoutInfo.model)) {
                layoutInfo.layout = 11;
            }
        }
        // viewType and type expose the package-private layout and model under public names, so
        // they are set only after the mapping above.
        layoutInfo.viewType = layoutInfo.layout;
        layoutInfo.type = layoutInfo.model;
        return layoutInfo;
    }

    /**
     * Common keys are read for every model, and a model outside the two named groups gets only
     * those. The result passes through joinNames, which copies the fields under the public names
     * the market's lists read.
     */
    static ModuleDetails parseModule(String model, JSONObject objectJson) throws JSONException {
        ModuleDetails builder = new ModuleDetails();
        if (objectJson.has("_id") && !objectJson.isNull("_id")) {
            builder.id = objectJson.getString("_id");
        }

        // The avatar object's values are collected in the order its keys iterate, and the keys
        // themselves are dropped; joinNames later takes the last value as avatarUrl. A non-object
        // avatar value throws JSONException.
        if (objectJson.has("avatar") && !objectJson.isNull("avatar")) {
            List<String> avatars = new ArrayList<>();
            JSONObject avatarsJson = objectJson.getJSONObject("avatar");
            Iterator<String> it = avatarsJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                avatars.add(avatarsJson.getString(key));
            }
            builder.avatars = avatars;
        }


        if (objectJson.has("name") && !objectJson.isNull("name")) {
            builder.name = objectJson.getString("name");
        }
        if (objectJson.has("title") && !objectJson.isNull("title")) {
            builder.title = objectJson.getString("title");
        }
        if (objectJson.has("description") && !objectJson.isNull("description")) {
            builder.description = objectJson.getString("description");
        }

        if (objectJson.has("pay") && !objectJson.isNull("pay")) {
            builder.pay = objectJson.getString("pay");
        }
        if (objectJson.has("currency") && !objectJson.isNull("currency")) {
            builder.currency = objectJson.getString("currency");
        }


        // Sticker-only keys; models are compared ignoring case, so stickers or STICKERS also
        // match.
        if ("Stickers".equalsIgnoreCase(model) || "StickerDetails".equalsIgnoreCase(model)) {

            if (objectJson.has("has_installed") && !objectJson.isNull("has_installed")) {
                builder.hasInstalled = objectJson.getString("has_installed");
            }

            // The banner object is collected the same way as avatar; ModuleCarouselAdapter reads
            // entries 0 and 1 of this list as its two image urls.
            if (objectJson.has("banner") && !objectJson.isNull("banner")) {
                List<String> avatars = new ArrayList<>();
                JSONObject avatarsJson = objectJson.getJSONObject("banner");
                Iterator<String> it = avatarsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    avatars.add(avatarsJson.getString(key));
                }
                builder.banner = avatars;
            }

            // An Integer value is read directly; anything else, such as the string "250", goes
            // through its string form and Long.parseLong, and text that is not a whole number
            // throws NumberFormatException rather than JSONException.
            if (objectJson.has("price") && !objectJson.isNull("price")) {
                if (objectJson.get("price") instanceof Integer) {
                    builder.price = objectJson.getLong("price");
                } else {
                    builder.price = Long.parseLong(objectJson.getString("price"));
                }
            }

            // purchase follows the same Integer-or-string rule as price, parsed as an int.
            if (objectJson.has("purchase") && !objectJson.isNull("purchase")) {
                if (objectJson.get("purchase") instanceof Integer) {
                    builder.purchase = objectJson.getInt("purchase");
                } else {
                    builder.purchase = Integer.parseInt(objectJson.getString("purchase"));
                }
            }

            if (objectJson.has("sticker_items") && !objectJson.isNull("sticker_items")) {

                JSONArray stickerItemsJsonArray = objectJson.getJSONArray("sticker_items");

                List<StickerItem2> stickerList = new ArrayList<>();


                // Every array element becomes one StickerItem2 in array order, even when it has
                // none of the keys below; a non-object element throws JSONException.
                for (int i = 0; i < stickerItemsJsonArray.length(); i++) {

                    StickerItem2 sticker = new StickerItem2();

                    JSONObject objectIJson = stickerItemsJsonArray.getJSONObject(i);

                    if (objectIJson.has("emoji") && !objectIJson.isNull("emoji")) {
                        sticker.emoji = objectIJson.getString("emoji");
                    }
                    if (objectIJson.has("time") && !objectIJson.isNull("time")) {
                        sticker.time = objectIJson.getString("time");
                    }
                    if (objectIJson.has("seq") && !objectIJson.isNull("seq")) {
                        sticker.seq = objectIJson.getString("seq");
                    }

                    // Image urls come from file.animate when that key is present, as webp at sizes
                    // 128 and 256 for smallImage and largeImage. file.static, as png, is read only
                    // when animate is absent. An animate object missing a size leaves that image
                    // null without falling back to static.
                    if (objectIJson.has("file") && !objectIJson.isNull("file")) {
                        JSONObject file = objectIJson.getJSONObject("file");
                        if (file.has("animate") && !file.isNull("animate")) {
                            if (file.getJSONObject("animate").has("128") && !file.getJSONObject("animate").isNull("128") && file.getJSONObject("animate").getJSONObject("128").has("webp") && !file.getJSONObject("animate").getJSONObject("128").isNull("webp")) {
                                sticker.smallImage = file.getJSONObject("animate").getJSONObject("128").getString("webp");
                            }
                            if (file.getJSONObject("animate").has("256") && !file.getJSONObject("animate").isNull("256") && file.getJSONObject("animate").getJSONObject("256").has("webp") && !file.getJSONObject("animate").getJSONObject("256").isNull("webp")) {
                                sticker.largeImage = file.getJSONObject("animate").getJSONObject("256").getString("webp");
                            }
                        } else if (file.has("static") && !file.isNull("static")) {
                            if (file.getJSONObject("static").has("128") && !file.getJSONObject("static").isNull("128") && file.getJSONObject("static").getJSONObject("128").has("png") && !file.getJSONObject("static").getJSONObject("128").isNull("png")) {
                                sticker.smallImage = file.getJSONObject("static").getJSONObject("128").getString("png");
                            }
                            if (file.getJSONObject("static").has("256") && !file.getJSONObject("static").isNull("256") && file.getJSONObject("static").getJSONObject("256").has("png") && !file.getJSONObject("static").getJSONObject("256").isNull("png")) {
                                sticker.largeImage = file.getJSONObject("static").getJSONObject("256").getString("png");
                            }
                        }
                    }

                    // This top-level animate is a separate string from file.animate above.
                    if (objectIJson.has("animate") && !objectIJson.isNull("animate")) {
                        sticker.animate = objectIJson.getString("animate");
                    }
                    if (objectIJson.has("sticker_name") && !objectIJson.isNull("sticker_name")) {
                        sticker.stickerName = objectIJson.getString("sticker_name");
                    }
                    if (objectIJson.has("id") && !objectIJson.isNull("id")) {
                        sticker.id = objectIJson.getString("id");
                    }
                    stickerList.add(sticker);


                }

                builder.stickerItems = stickerList;
            }

        } else if ("Services".equalsIgnoreCase(model) || "ServiceDetails".equalsIgnoreCase(model)
                || "Groups".equalsIgnoreCase(model) || "GroupDetails".equalsIgnoreCase(model) || "SearchService".equalsIgnoreCase(model)) {

            // member_count, isSubscribed and isJoined follow the same Integer-or-string rule as
            // price.
            if (objectJson.has("member_count") && !objectJson.isNull("member_count")) {
                if (objectJson.get("member_count") instanceof Integer) {
                    builder.memberCount = objectJson.getInt("member_count");
                } else {
                    builder.memberCount = Integer.parseInt(objectJson.getString("member_count"));
                }
                // Caching the member count requires a numeric _id. This line runs only when
                // member_count is present, and caching is skipped if _id is missing or not a number.
                try {
                    ChatroomCache.setServiceMemberCount(Integer.parseInt(builder.id), builder.memberCount);
                } catch (NumberFormatException ignored) {
                    // no numeric _id, so the count is not cached
                }
            }

            if (objectJson.has("identifier") && !objectJson.isNull("identifier")) {
                builder.identifier = objectJson.getString("identifier");
            }

            if (objectJson.has("category_name") && !objectJson.isNull("category_name")) {
                builder.categoryName = objectJson.getString("category_name");
            }

            // Services and groups send their pictures under avatars; when both avatar and avatars
            // are present, this list replaces the one read above.
            if (objectJson.has("avatars") && !objectJson.isNull("avatars")) {
                List<String> avatars = new ArrayList<>();
                JSONObject avatarsJson = objectJson.getJSONObject("avatars");
                Iterator<String> it = avatarsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    avatars.add(avatarsJson.getString(key));
                }
                builder.avatars = avatars;
            }

            if (objectJson.has("banner") && !objectJson.isNull("banner")) {
                List<String> avatars = new ArrayList<>();
                JSONObject avatarsJson = objectJson.getJSONObject("banner");
                Iterator<String> it = avatarsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    avatars.add(avatarsJson.getString(key));
                }
                builder.banner = avatars;
            }
            // cover is collected the same way and is exposed as coverUrls by joinNames.
            if (objectJson.has("cover") && !objectJson.isNull("cover")) {
                List<String> avatars = new ArrayList<>();
                JSONObject avatarsJson = objectJson.getJSONObject("cover");
                Iterator<String> it = avatarsJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    avatars.add(avatarsJson.getString(key));
                }
                builder.cover = avatars;
            }
            if (objectJson.has("background") && !objectJson.isNull("background")) {
                builder.background = objectJson.getString("background");
            }

            if (objectJson.has("isSubscribed") && !objectJson.isNull("isSubscribed")) {
                if (objectJson.get("isSubscribed") instanceof Integer) {
                    builder.isSubscribed = objectJson.getInt("isSubscribed");
                } else {
                    builder.isSubscribed = Integer.parseInt(objectJson.getString("isSubscribed"));
                }
            }
            if (objectJson.has("isJoined") && !objectJson.isNull("isJoined")) {
                if (objectJson.get("isJoined") instanceof Integer) {
                    builder.isJoined = objectJson.getInt("isJoined");
                } else {
                    builder.isJoined = Integer.parseInt(objectJson.getString("isJoined"));
                }
            }

            // optJSONArray returns null for a value that is not an array, so such a value is
            // skipped without throwing and subscriptions keeps the empty list from the
            // constructor.
            if (objectJson.has("subscriptions") && !objectJson.isNull("subscriptions")) {

                JSONArray stickerItemsJsonArray = objectJson.optJSONArray("subscriptions");
                if (stickerItemsJsonArray != null) {

                    List<Subscription> list = new ArrayList<>();

                    // Each plan keeps its price, base price and duration as strings as sent; only
                    // start and expire_date are read as longs.
                    for (int i = 0; i < stickerItemsJsonArray.length(); i++) {

                        Subscription item = new Subscription();

                        JSONObject objectIJson = stickerItemsJsonArray.getJSONObject(i);

                        if (objectIJson.has("title") && !objectIJson.isNull("title")) {
                            item.title = objectIJson.getString("title");
                        }
                        if (objectIJson.has("price") && !objectIJson.isNull("price")) {
                            item.price = objectIJson.getString("price");
                        }
                        if (objectIJson.has("base_price") && !objectIJson.isNull("base_price")) {
                            item.basePrice = objectIJson.getString("base_price");
                        }
                        if (objectIJson.has("duration") && !objectIJson.isNull("duration")) {
                            item.duration = objectIJson.getString("duration");
                        }
                        if (objectIJson.has("currency") && !objectIJson.isNull("currency")) {
                            item.currency = objectIJson.getString("currency");
                        }
                        if (objectIJson.has("purchased") && !objectIJson.isNull("purchased")) {
                            item.purchased = objectIJson.getString("purchased");
                        }
                        // joinNames copies this pay value into the plan's key.
                        if (objectIJson.has("pay") && !objectIJson.isNull("pay")) {
                            item.pay = objectIJson.getString("pay");
                        }
                        if (objectIJson.has("start") && !objectIJson.isNull("start")) {
                            item.start = objectIJson.getLong("start");
                        }
                        if (objectIJson.has("expire_date") && !objectIJson.isNull("expire_date")) {
                            item.expireDate = objectIJson.getLong("expire_date");
                        }


                        list.add(item);


                    }


                    builder.subscriptions = list;

                }

            }
        }


        // joinNames runs last so the aliases it copies, such as groupName from title and status
        // from isSubscribed, see the final parsed values; the list aliases share the same list
        // objects, so later list changes show under both names.
        return builder.joinNames();
    }
}
