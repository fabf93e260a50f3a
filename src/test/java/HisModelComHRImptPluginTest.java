/*
 * Each test runs the example import on example/import.json after a small change to the parsed
 * JSON, then checks the lines the example prints. run writes the changed JSON to a temp file and
 * captures System.out around ImportExample.main, restoring it even when main throws. assertPrints
 * looks for each expected line, followed by a newline, anywhere in the capture. Entity metadata,
 * audit settings and stored rows sit in static maps, so each run registers them again from its own
 * file before the plugin runs.
 */
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.function.Consumer;

import kd.hr.hies.formplugin.hismodel.HisModelComHRImptPlugin;
import kd.hr.impt.common.dto.ImptPluginContext;
import kd.hr.impt.common.plugin.BeforeValidateEventArgs;

import org.junit.jupiter.api.Test;

// Runs example/import.json, changed per case, through the start.
class HisModelComHRImptPluginTest {

    private static String run(Consumer<JSONObject> change) throws Exception {
        JSONObject in = JSON.parseObject(Files.readAllBytes(Paths.get("example/import.json")), JSONObject.class);
        change.accept(in);
        Path file = Files.createTempFile("import", ".json");
        Files.write(file, in.toJSONString().getBytes("UTF-8"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            ImportExample.main(new String[]{file.toString()});
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static void assertPrints(String printed, String... lines) {
        for (String line : lines) {
            // Each expected line must appear followed by a newline; the whole capture serves as
            // the failure message.
            assertTrue(printed.contains(line + "\n"), printed);
        }
    }

    /**
     * Returns the live position cells of the given row, so changes edit the input before it is
     * written out.
     */
    private static JSONObject cells(JSONObject in, int row) {
        return in.getJSONArray("rows").getJSONObject(row).getJSONObject("data").getJSONObject("position");
    }

    @Test
    void importOfVersionedEntity() throws Exception {
        // With the file unchanged, the plugin adds bsed and bsled to the job query and matches
        // each dated key to the version covering that date (2024-01-01 to id 12, 2021-06-01 to id
        // 11). Row 102 moves into a confirmchange group.
        assertPrints(run(in -> { }),
                "afterInitContext: 10000",
                "beforeValidate: {position={job=bsed}} {position={job={bsed=bsed}}}",
                "queryRefBd job: [id, number, bsed, bsled] [J1,2020-01-01,2022-12-31, J1,2023-01-01,2999-12-31]",
                "afterF7Matched 'J1,2024-01-01': [12]",
                "afterF7Matched 'J1,2021-06-01': [11]",
                "afterF7Matched '': unchanged",
                "group save: [101 status=C bsled=null, 103 status=null bsled=null]",
                "  callOperation {position=save} [101, 103]",
                "group confirmchange: [102 status=C bsled=2999-12-31]",
                "  callOperation {position=confirmchange} [102]");
    }

    @Test
    void entityWithoutVersionFieldsIsLeftAlone() throws Exception {
        // Dropping iscurrentversion makes position fail the versioned-entity test, so
        // afterInitContext prints 0 and the success ids print as given, duplicates included.
        assertPrints(run(in -> in.getJSONObject("entities").getJSONObject("position").getJSONArray("fields")
                .remove("iscurrentversion")), "afterInitContext: 0", "  callOperation {position=save} [103, 101, 103]");
    }

    @Test
    void deleteImportKeepsGroupingAndDistinctIdsInFirstSeenOrder() throws Exception {
        // A delete import keeps the save grouping, and the repeated id 103 is printed once.
        assertPrints(run(in -> in.put("importtype", "delete")), "  callOperation {position=save} [103, 101]");
    }

    @Test
    void auditSendsUpdatesToSaveWithTheirStatus() throws Exception {
        // With audit on, all three rows stay in the save group, the stored ones with status A.
        assertPrints(run(in -> in.getJSONObject("entities").getJSONObject("position").put("audit", true)),
                "group save: [101 status=A bsled=null, 102 status=A bsled=2999-12-31, 103 status=null bsled=null]");
    }

    @Test
    void f7MatchWithoutDateOrCoveringVersionIsUnchanged() throws Exception {
        // Without bsed the key is the bare number; a date before every version matches nothing.
        assertPrints(run(in -> {
            cells(in, 0).remove("bsed");
            cells(in, 1).put("bsed", "2019-01-01");
        }), "afterF7Matched 'J1': unchanged", "afterF7Matched 'J1,2019-01-01': unchanged");
    }

    @Test
    void singleSuccessIdIsLeftAsItIs() throws Exception {
        // A one-element success list is printed unchanged.
        assertPrints(run(in -> in.getJSONObject("results").getJSONObject("confirmchange").put("successPkIds",
                Collections.singletonList(999))), "  callOperation {position=confirmchange} [999]");
    }

    @Test
    void beforeValidateBuildsItsMapsOnce() throws Exception {
        // The first run registers the position metadata in the static caches that this bare plugin
        // call reads.
        run(in -> { });
        HisModelComHRImptPlugin plugin = new HisModelComHRImptPlugin();
        ImptPluginContext context = new ImptPluginContext(Collections.singleton("position"), "override");
        plugin.beforeValidate(new BeforeValidateEventArgs(context));
        BeforeValidateEventArgs second = new BeforeValidateEventArgs(context);
        plugin.beforeValidate(second);
        // The second call on the same plugin leaves the new args' map unset, so the maps are built
        // only on the first call.
        assertNull(second.getF7ExtUniqueValMap());
    }
}
