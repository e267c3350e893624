// Part of the server stand-in (see Backend): registers each area's endpoints.
package wfx.backend;

final class Api {
    private Api() {
    }

    static void registerAll(Backend b) {
        CtlAccountApi.register(b);
        CtlTeamApi.register(b);
        CtlFriendApi.register(b);
        CtlShopApi.register(b);
        CtlOrderApi.register(b);
    }
}
