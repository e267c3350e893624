// Part of the server stand-in (see Backend): registers each area's endpoints. Literal paths come
// before patterns that could also match them, so the order of the areas and of the routes in each
// area matters.
package wfx.backend;

final class Api {
    private Api() {
    }

    static void registerAll(Backend b) {
        PlatformApi.register(b);
        AccountApi.register(b);
        LevelApi.register(b);
        ProductApi.register(b);
        ShopApi.register(b);
        OrderApi.register(b);
        CustomerApi.register(b);
        TeamApi.register(b);
        CtlAccountApi.register(b);
        CtlTeamApi.register(b);
        CtlFriendApi.register(b);
        CtlShopApi.register(b);
        CtlOrderApi.register(b);
        ScreensMineApi.register(b);
        ScreensTeamApi.register(b);
        TeamManageApi.register(b);
        TeamChatApi.register(b);
        GroupBuyApi.register(b);
    }
}
