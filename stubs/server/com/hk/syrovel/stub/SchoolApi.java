/*
 * The server's stand-in (for the app's HTTP server): the school's lists under /common, the text
 * templates, and the ID-number check.
 */
package com.hk.syrovel.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.stream.Collectors;

class SchoolApi {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static void register(StubServer s) {
        s.route("/common/getOrgList", r -> r.state.orgs.stream().map(o -> new State.Item(o.id, o.name)).collect(Collectors.toList()));
        s.route("/common/listPeriodBySchoolId", r -> orgLists(r).periods);
        s.route("/common/getStageList", r -> orgLists(r).stages);
        s.route("/common/listClazzCommon", SchoolApi::listClazz);
        s.route("/common/listBuilding", r -> r.state.buildings);
        s.route("/textTemplate/getTemplateData", r -> r.state.textTemplate);
        s.route("/Other/isIDNumber", r -> validIdNumber(r.get("idCard")));
    }

    /** The organisation named by the field schoolId; an empty one when unknown. */
    private static State.Org orgLists(Req r) {
        State.Org org = r.state.org(r.num("schoolId"));
        return org == null ? new State.Org() : org;
    }

    static List<State.Item> listClazz(Req r) {
        long stageId = r.num("stageId");
        long periodId = r.num("periodId");
        return r.state.classes.stream().filter(c -> c.stageId == stageId && c.periodId == periodId)
                .map(c -> new State.Item(c.id, c.name)).collect(Collectors.toList());
    }

    /** A mainland ID number (GB 11643): 17 digits, a real past birth date, and the check char. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        try {
            if (LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now())) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
