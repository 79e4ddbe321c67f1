/*
 * Runs the gateway flow from the command line. A short-lived client first fetches an access token
 * with the app key and secret. A second client then reads that token through its profile and sends
 * the same business parameters twice: by POST with the default signing, and by GET signed with
 * HMAC-SHA256. The arguments are the URL, the app key, the app secret, and then any name=value
 * pairs.
 */
package examples;

import com.transsion.sdk.core.DefaultTransClient;
import com.transsion.sdk.core.TransOpenRequest;
import com.transsion.sdk.core.TransResponse;
import com.transsion.sdk.core.enums.GrantType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.enums.ScopeType;
import com.transsion.sdk.core.enums.SignMethod;
import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.model.auth.AccessTokenResponse;
import com.transsion.sdk.core.model.auth.GetAccessTokenRequest;
import com.transsion.sdk.core.profile.DefaultProfile;

import java.util.Map;

/**
 * Gets a token from the gateway, then sends one open API call by POST and one by GET.
 * Usage: CoreExample url appKey appSecret [name=value ...]
 */
public class CoreExample {

    public static class EchoResponse extends TransResponse {
        public String code;
        /**
         * message is read only for printing.
         */
        public String message;
        public Map<String, Object> data;
    }

    static class EchoRequest extends TransOpenRequest<EchoResponse> {
        /**
         * Each argument is split at its first '=', so "a=b=c" gives a the value "b=c" and a bare
         * "a" gives it "".
         */
        EchoRequest(HttpMethod method, String[] bizParams) {
            setMethod(method);
            setApiPath("demo/echo");
            for (String param : bizParams) {
                String[] nameValue = param.split("=", 2);
                putBizParam(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }

        @Override
        protected String getServiceId() {
            return "demo-echo";
        }

        @Override
        protected void preCheck() {
        }

        @Override
        protected Class<EchoResponse> getResponseClass() {
            return EchoResponse.class;
        }
    }

    public static void main(String[] args) throws ClientException {
        String url = args[0];
        // Every argument from the fourth on is a business parameter; with exactly three arguments
        // the array is empty.
        String[] bizParams = java.util.Arrays.copyOfRange(args, 3, args.length);

        DefaultTransClient tokenClient = new DefaultTransClient(url, args[1], args[2]);
        GetAccessTokenRequest tokenRequest = new GetAccessTokenRequest();
        tokenRequest.setGrantType(GrantType.CLIENT);
        tokenRequest.setScopeType(ScopeType.ALL);
        AccessTokenResponse token = tokenClient.execute(tokenRequest);
        // The token client is shut down straight after its single call, because the open calls use
        // a client with their own profile.
        tokenClient.shutdown();
        System.out.println("token: " + token.getAccessToken() + " (request id " + token.getRequestId() + ")");
        // A token reply without access_token ends the run, since the open calls need the token.
        if (token.getAccessToken() == null) {
            System.out.println("The gateway refused the token request (set TRANS_DEBUG=SDK to log its reply)");
            return;
        }

        DefaultProfile profile = new DefaultProfile();
        // The method reference hands over the same fetched token on every call; it never fetches a
        // new one.
        profile.setAccessTokenProvider(token::getAccessToken);
        DefaultTransClient client = new DefaultTransClient(url, args[1], args[2], profile);

        // No sign method is set here, so the client's default applies, which the tests show to be
        // md5.
        EchoResponse post = client.execute(new EchoRequest(HttpMethod.POST, bizParams));
        System.out.println("POST md5: code=" + post.code + " message=" + post.message + " data=" + post.data);

        // A new request object is built for the GET, so the POST's request keeps its own settings.
        EchoRequest get = new EchoRequest(HttpMethod.GET, bizParams);
        get.setSignMethod(SignMethod.HMAC_SHA256);
        EchoResponse reply = client.execute(get);
        System.out.println("GET hmac-sha256: code=" + reply.code + " message=" + reply.message + " data=" + reply.data);

        // Shutdown closes the HttpClient that this client owns.
        client.shutdown();
    }
}
