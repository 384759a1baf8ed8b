package io.dcloud.uniplugin;

import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uniplugin.example.UniAppHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A JS callback as the runtime hands it in. It keeps each answer, marked "keepAlive" true when the
 * callback was kept alive.
 */
class Answers implements UniJSCallback {

    final List<JSONObject> all = new CopyOnWriteArrayList<>();

    @Override
    public void invoke(Object data) {
        keep(data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        keep(data, true);
    }

    private void keep(Object data, boolean keepAlive) {
        JSONObject answer = new JSONObject((JSONObject) data);
        answer.put("keepAlive", keepAlive);
        all.add(answer);
    }

    JSONObject last() {
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The first answer that matches, waiting up to 10 s for it. */
    JSONObject await(Predicate<JSONObject> match) throws InterruptedException {
        for (int waited = 0; waited < 10000; waited += 20) {
            for (JSONObject answer : all) {
                if (match.test(answer)) {
                    return answer;
                }
            }
            UniAppHost.waitFor(20);
        }
        fail("no such answer in " + all);
        return null;
    }

    /** The first answer whose data has that status. */
    JSONObject awaitStatus(int status) throws InterruptedException {
        return await(a -> a.getJSONObject("data") != null && a.getJSONObject("data").getIntValue("status") == status);
    }
}
