/*
 * Part of the backend stand-in (see Backend): a user's relatives (family members) and each
 * relative's addresses, one of them the default.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Family {
    private static final String[] MEMBER_FIELDS = {"cid", "cidisreal", "name", "sex", "birthday", "phone",
            "relationship", "history", "allergymedications"};
    private static final String[] ADDRESS_FIELDS = {"province", "city", "county", "address", "housenumber", "lat", "lon"};

    private final Backend backend;
    private final List<JsonObject> members = new ArrayList<JsonObject>();
    private final List<JsonObject> addresses = new ArrayList<JsonObject>();
    private final AtomicInteger next = new AtomicInteger(1);

    Family(Backend backend) {
        this.backend = backend;
    }

    /** The user's relative with this id. */
    synchronized JsonObject member(Accounts.Account account, String id) throws Backend.Refusal {
        for (JsonObject member : members) {
            if (member.get("id").getAsString().equals(id) && member.get("owner").getAsString().equals(account.uid)) {
                return member;
            }
        }
        throw new Backend.Refusal("3001", "就诊人不存在");
    }

    private synchronized List<JsonObject> membersOf(String uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject member : members) {
            if (member.get("owner").getAsString().equals(uid)) {
                list.add(member);
            }
        }
        return list;
    }

    private synchronized List<JsonObject> addressesOf(String familyId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject address : addresses) {
            if (address.get("familyid").getAsString().equals(familyId)) {
                list.add(address);
            }
        }
        return list;
    }

    private synchronized JsonObject address(Accounts.Account account, String id) throws Backend.Refusal {
        for (JsonObject address : addresses) {
            if (address.get("id").getAsString().equals(id)) {
                member(account, address.get("familyid").getAsString());
                return address;
            }
        }
        throw new Backend.Refusal("3002", "地址不存在");
    }

    /** Copies the member's fields from the request; name, phone and relationship are required. */
    private void fill(JsonObject member, Map<String, String> p) throws Backend.Refusal {
        Backend.need(p, "name");
        if (!Backend.need(p, "phone").matches("1[3-9]\\d{9}")) {
            throw new Backend.Refusal("1005", "手机号码不正确");
        }
        Backend.need(p, "relationship");
        for (String field : MEMBER_FIELDS) {
            if (p.containsKey(field)) {
                member.addProperty(field, p.get(field));
            }
        }
        if ("1".equals(p.get("isdefault"))) {
            for (JsonObject other : membersOf(member.get("owner").getAsString())) {
                other.addProperty("isdefault", 0);
            }
        }
        member.addProperty("isdefault", "1".equals(p.get("isdefault")) ? 1 : 0);
    }

    private synchronized JsonObject addAddress(String familyId, Map<String, String> p) throws Backend.Refusal {
        Backend.need(p, "address");
        JsonObject address = new JsonObject();
        address.addProperty("id", String.valueOf(next.getAndIncrement()));
        address.addProperty("familyid", familyId);
        for (String field : ADDRESS_FIELDS) {
            address.addProperty(field, p.getOrDefault(field, ""));
        }
        address.addProperty("isDefault", addressesOf(familyId).isEmpty() ? 1 : 0);
        addresses.add(address);
        syncMember(familyId);
        return address;
    }

    /** The member shows its default address. */
    private void syncMember(String familyId) {
        for (JsonObject member : members) {
            if (member.get("id").getAsString().equals(familyId)) {
                for (String field : ADDRESS_FIELDS) {
                    member.addProperty(field, "");
                }
                for (JsonObject address : addressesOf(familyId)) {
                    if (address.get("isDefault").getAsInt() == 1) {
                        for (String field : ADDRESS_FIELDS) {
                            member.add(field, address.get(field));
                        }
                    }
                }
            }
        }
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    void register() {
        backend.on("user/familymembers", p -> list(membersOf(backend.accounts.user(p).uid)));
        backend.on("user/addfamilymember", p -> {
            Accounts.Account account = backend.accounts.user(p);
            JsonObject member = new JsonObject();
            member.addProperty("id", String.valueOf(next.getAndIncrement()));
            member.addProperty("owner", account.uid);
            member.addProperty("cidisreal", 0);
            fill(member, p);
            synchronized (this) {
                members.add(member);
            }
            if (p.get("address") != null && !p.get("address").isEmpty()) {
                addAddress(member.get("id").getAsString(), p);
            }
            return new JsonObject();
        });
        backend.on("user/modifyfamilymember", p -> {
            fill(member(backend.accounts.user(p), Backend.need(p, "id")), p);
            return new JsonObject();
        });
        backend.on("user/deletefamilymember", p -> {
            JsonObject member = member(backend.accounts.user(p), Backend.need(p, "id"));
            synchronized (this) {
                members.remove(member);
                addresses.removeAll(addressesOf(member.get("id").getAsString()));
            }
            return new JsonObject();
        });
        backend.on("user/addresslist", p -> {
            member(backend.accounts.user(p), Backend.need(p, "familyid"));
            return list(addressesOf(p.get("familyid")));
        });
        backend.on("user/addaddress", p -> {
            member(backend.accounts.user(p), Backend.need(p, "familyid"));
            addAddress(p.get("familyid"), p);
            return new JsonObject();
        });
        backend.on("user/deladdress", p -> {
            JsonObject address = address(backend.accounts.user(p), Backend.need(p, "id"));
            String familyId = address.get("familyid").getAsString();
            synchronized (this) {
                addresses.remove(address);
                List<JsonObject> rest = addressesOf(familyId);
                if (address.get("isDefault").getAsInt() == 1 && !rest.isEmpty()) {
                    rest.get(0).addProperty("isDefault", 1);
                }
                syncMember(familyId);
            }
            return new JsonObject();
        });
        backend.on("user/defaultaddress", p -> {
            JsonObject address = address(backend.accounts.user(p), Backend.need(p, "id"));
            String familyId = address.get("familyid").getAsString();
            synchronized (this) {
                for (JsonObject other : addressesOf(familyId)) {
                    other.addProperty("isDefault", other == address ? 1 : 0);
                }
                syncMember(familyId);
            }
            return new JsonObject();
        });
    }
}
