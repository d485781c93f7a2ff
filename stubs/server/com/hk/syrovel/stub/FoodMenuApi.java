/*
 * The server's stand-in (for the app's HTTP server): the food menu and its traceability. A meal's
 * (of the catering's packages, MealApi) menu of a day comes from its rotation of dishes, Monday to
 * Friday; recommended are the meals of the packages the user did not buy; an ingredient's amount is
 * the dish's; food purchases are listed by date range, newest first, and shown with their photos
 * and certificates.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class FoodMenuApi {

    static void register(StubServer s) {
        s.route("/foodMenu/getFoodMenuInfo", FoodMenuApi::menuInfo);
        s.route("/foodMenu/getOtherFoodMenuList", FoodMenuApi::recommended);
        s.route("/foodSource/getIngredientsInfo", FoodMenuApi::ingredientInfo);
        s.route("/foodSource/pageFoodSource", FoodMenuApi::pageSources);
        s.route("/foodSource/getFoodSourceInfo", FoodMenuApi::sourceInfo);
    }

    /** Fields foodTime (yyyy-MM-dd) and foodId (a meal of a package): the meal's dishes that day. */
    static Object menuInfo(Req r) {
        r.user();
        State.Meal meal = r.state.mealPackages.stream().flatMap(p -> p.meals.stream()).filter(m -> m.foodId.equals(r.get("foodId")))
                .findFirst().orElseThrow(() -> ApiError.refuse("套餐不存在"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("packageTypeName", meal.name);
        info.put("menuOfferingsInfoVOS", dishesOn(r, meal.foodId, day(r.get("foodTime"))).stream().map(d -> {
            Map<String, Object> dish = new LinkedHashMap<>();
            dish.put("id", d.id);
            dish.put("name", d.name);
            dish.put("introduction", d.introduction);
            dish.put("ingredientsVOList", d.ingredients.stream().map(a -> Map.of("id", a.id, "name", ingredient(r, a.id).name))
                    .collect(Collectors.toList()));
            return dish;
        }).collect(Collectors.toList()));
        return info;
    }

    /**
     * Field currentDate: the meals served that day of the packages other than the one the user
     * bought for its month (of all packages when none).
     */
    static Object recommended(Req r) {
        LocalDate date = day(r.get("currentDate"));
        State.Order bought = MealApi.boughtOrder(r.state, r.user(), YearMonth.from(date).toString());
        List<Map<String, Object>> meals = new ArrayList<>();
        for (State.MealPackage p : r.state.mealPackages) {
            if (bought != null && bought.packageId == p.id) continue;
            for (State.Meal m : p.meals) {
                if (dishesOn(r, m.foodId, date).isEmpty()) continue;
                Map<String, Object> meal = new LinkedHashMap<>();
                meal.put("id", m.foodId);
                meal.put("name", p.name);
                meal.put("packageTypeName", m.name);
                meal.put("price", m.price);
                meal.put("introduction", p.introduce);
                meals.add(meal);
            }
        }
        return meals;
    }

    /** Fields materialId (the ingredient) and foodMenuId (the dish it is traced for). */
    static Object ingredientInfo(Req r) {
        r.user();
        State.Ingredient ingredient = ingredient(r, r.get("materialId"));
        State.Amount amount = r.state.dishes.stream().filter(d -> d.id.equals(r.get("foodMenuId")))
                .flatMap(d -> d.ingredients.stream()).filter(a -> a.id.equals(ingredient.id)).findFirst()
                .orElseThrow(() -> ApiError.refuse("本餐不含该食材"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", ingredient.id);
        info.put("name", ingredient.name);
        info.put("content", amount.content);
        info.put("introduction", ingredient.introduction);
        info.put("ingredientsSupplierVOList", ingredient.suppliers);
        return info;
    }

    /** Fields startTime and endTime (yyyy-MM-dd, either may be left out), page and count. */
    static Object pageSources(Req r) {
        r.user();
        String start = r.get("startTime");
        String end = r.get("endTime");
        List<Map<String, Object>> rows = r.state.foodSources.stream()
                .filter(s -> (start.isEmpty() || s.purchaseDate.compareTo(start) >= 0) && (end.isEmpty() || s.purchaseDate.compareTo(end) <= 0))
                .sorted(Comparator.comparing((State.FoodSource s) -> s.purchaseDate).reversed())
                .map(s -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", s.id);
                    row.put("purchaseDate", s.purchaseDate);
                    row.put("supplier", s.supplier);
                    row.put("foodNames", s.foods.stream().map(f -> f.name).collect(Collectors.joining("、")));
                    row.put("buyCount", s.foods.size());
                    row.put("sumWeight", s.foods.stream().mapToInt(f -> f.weight).sum());
                    return row;
                }).collect(Collectors.toList());
        return WalletApi.page(r, rows);
    }

    /** Field sourceId: the purchase with its foods, photos and certificates. */
    static Object sourceInfo(Req r) {
        r.user();
        State.FoodSource source = r.state.foodSources.stream().filter(s -> s.id == r.num("sourceId")).findFirst()
                .orElseThrow(() -> ApiError.refuse("溯源记录不存在"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("supplier", source.supplier);
        info.put("purchaseDate", source.purchaseDate);
        info.put("documents", source.documents);
        info.put("foodList", source.foods);
        info.put("foodImgList", source.images.stream().map(i -> Map.of("name", i.get("name"), "url", url(r, i.get("url"))))
                .collect(Collectors.toList()));
        info.put("certificateList", source.certificates.stream().map(c -> url(r, c)).collect(Collectors.toList()));
        return info;
    }

    private static LocalDate day(String date) {
        try {
            return LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw ApiError.refuse("日期格式错误");
        }
    }

    /** The meal's dishes on the day: none on a weekend or for a meal without a menu. */
    private static List<State.Dish> dishesOn(Req r, String foodId, LocalDate date) {
        List<List<String>> week = r.state.mealDishes.getOrDefault(foodId, new ArrayList<>());
        int weekday = date.getDayOfWeek().getValue() - 1;
        return (weekday < week.size() ? week.get(weekday) : new ArrayList<String>()).stream()
                .map(id -> r.state.dishes.stream().filter(d -> d.id.equals(id)).findFirst().orElseThrow())
                .collect(Collectors.toList());
    }

    private static State.Ingredient ingredient(Req r, String id) {
        return r.state.ingredients.stream().filter(i -> i.id.equals(id)).findFirst()
                .orElseThrow(() -> ApiError.refuse("食材不存在"));
    }

    /** A stored object's address on this server (the seed's pictures are stored at start). */
    private static String url(Req r, String key) {
        return r.server.baseUrl() + "/oss/" + key;
    }
}
