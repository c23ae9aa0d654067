/*
 * Spring Boot integration tests drive the /user endpoints through MockMvc against a live MariaDB
 * database. One test deletes config/db.yaml beside the compiled mysql class and checks that the
 * first request writes it again with default values. Another adds a uniquely named user, expects a
 * second add to be rejected, finds the user in the list and fetches it by id. A third compares the
 * server's Threads_connected count before and after a failing insert. The tests share the database
 * and that config file, and only the first test removes the file.
 */
package top.gtb520.java.backend.apibackserver.api.u;

import static org.hamcrest.Matchers.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.yaml.snakeyaml.Yaml;

import com.jayway.jsonpath.JsonPath;

import top.gtb520.java.backend.apibackserver.db.mysql;

/**
 * 需要本机 MariaDB：库 test，root/root（见 README 与 .ci/run）
 */
@SpringBootTest
@AutoConfigureMockMvc
class userTest {

    @Autowired
    MockMvc mvc;

    @Test
    void firstUseWritesDefaultConfigBesideClasses() throws Exception {
        // The file sits in a config folder next to the directory or jar holding the compiled
        // classes; for classes in target/classes that is target/config/db.yaml.
        Path config = Path.of(mysql.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getParent().resolve("config/db.yaml");
        Files.deleteIfExists(config);

        mvc.perform(get("/user")).andExpect(status().isOk());

        Map<String, Map<String, Object>> yaml = new Yaml().load(Files.readString(config));
        assertEquals(Map.of("host", "localhost", "port", 3306, "database", "test", "username", "root", "password", "root"),
                yaml.get("mysql"));
    }

    @Test
    void addListAndFindUser() throws Exception {
        // The random UUID suffix keeps the name unique across runs, so the first add succeeds even
        // when the table already holds rows from earlier runs.
        String name = "user-" + UUID.randomUUID();
        mvc.perform(post("/user/add").param("user_name", name).param("email", name + "@example.org"))
                .andExpect(content().string("用户添加成功"));
        // Only the email differs here, so the test expects an existing user to be detected by
        // user_name alone.
        mvc.perform(post("/user/add").param("user_name", name).param("email", "other@example.org"))
                .andExpect(content().string("用户已存在"));

        String list = mvc.perform(get("/user"))
                .andExpect(jsonPath("$[?(@.user_name == '" + name + "')].email", contains(name + "@example.org")))
                .andReturn().getResponse().getContentAsString();
        // The filter returns an array of matching ids; orElseThrow fails the test if the new user
        // is missing from the list.
        int id = JsonPath.<net.minidev.json.JSONArray>read(list, "$[?(@.user_name == '" + name + "')].id").stream()
                .mapToInt(v -> (Integer) v).findFirst().orElseThrow();

        // A lookup by id is expected to answer a one-element array whose user_uuid is 36
        // characters of lowercase hex digits and dashes.
        mvc.perform(get("/user/id/" + id))
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id").value(id))
                .andExpect(jsonPath("$[0].user_name").value(name))
                .andExpect(jsonPath("$[0].user_uuid", matchesPattern("[0-9a-f-]{36}")));
    }

    @Test
    void failedAddClosesItsConnection() throws Exception {
        mysql db = new mysql();
        try {
            // The baseline is read over this test's own connection, which also counts in both
            // readings, so it cancels out.
            int before = connected(db);
            // 没有 user_name：插入违反 NOT NULL，请求失败
            assertThrows(Exception.class, () -> mvc.perform(post("/user/add").param("email", "x@example.org")));
            // Polls up to 50 times at 100 ms, about five seconds, because the count may drop back
            // only after a delay.
            for (int i = 0; i < 50 && connected(db) != before; i++) {
                Thread.sleep(100);
            }
            assertEquals(before, connected(db));
        } finally {
            db.close();
        }
    }

    /**
     * SHOW STATUS returns rows of (Variable_name, Value), so column 2 holds the number of open
     * connections.
     */
    private static int connected(mysql db) throws SQLException {
        ResultSet rs = db.query("SHOW STATUS LIKE 'Threads_connected'");
        rs.next();
        return rs.getInt(2);
    }

    @Test
    void unknownIdAnswersMessage() throws Exception {
        // Integer.MAX_VALUE is used as an id that should not exist; strict JSON matching rejects
        // any extra fields beside message.
        mvc.perform(get("/user/id/" + Integer.MAX_VALUE))
                .andExpect(content().json("[{\"message\":\"用户不存在\"}]", true));
    }

    @Test
    void getAddAnswersText() throws Exception {
        // A GET on /user/add only answers a fixed text and adds nothing.
        mvc.perform(get("/user/add")).andExpect(content().string("添加用户"));
    }
}
